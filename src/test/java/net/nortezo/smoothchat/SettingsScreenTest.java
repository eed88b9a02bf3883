/*
 * Opens the mod's settings screen the way Mod Menu does, with the open chat as its parent. The
 * tests then click and press keys, and read both the labels the screen draws and the settings file
 * it writes. The chat screen is captured before the settings open, so the tests can check that
 * leaving them returns to that very object.
 */
package net.nortezo.smoothchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import net.minecraft.class_32;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings screen as Mod Menu opens it, over the open chat screen. */
class SettingsScreenTest {
    /**
     * Read once, before any test here changes and saves settings, so it holds the file exactly as
     * it was first created.
     */
    private static Properties created;
    private TestGame game;
    private class_32 chat;

    @BeforeAll
    static void createSettingsFile() throws IOException {
        Files.deleteIfExists(TestGame.SETTINGS);
        // Called only so the mod creates the missing file from its defaults, which are read into
        // created right after.
        SmoothChatConfig.get();
        created = TestGame.settingsFile();
    }

    @BeforeEach
    void openSettingsOverTheChat() {
        game = new TestGame();
        game.key(TestGame.T);
        chat = game.screen;
        game.openModSettings();
    }

    @Test
    void aMissingFileIsCreatedWithTheDefaults() {
        assertEquals("true", created.getProperty("chatOpenSlideEnabled"));
        assertEquals("10.0", created.getProperty("chatOpenSlideTicks"));
        assertEquals("50.0", created.getProperty("fadeInTicks"));
        assertEquals("0.5", created.getProperty("chatBackgroundOpacity"));
        assertEquals("100.0", created.getProperty("messageSlideOffset"));
    }

    @Test
    void aToggleFlipsAndDoneReturnsToTheChat() throws IOException {
        assertTrue(game.screen instanceof SmoothChatConfigScreen);
        assertTrue(game.frame(0).contains("text \"Fade In: ON\" 180.0 46.0 00E0E0E0"));
        // The Fade In label is drawn at y 46, so a click at y 50 lands on that toggle. The label
        // moves 3 px left because "OFF" is wider than "ON".
        game.click(213, 50);
        assertTrue(game.frame(0).contains("text \"Fade In: OFF\" 177.0 46.0 00E0E0E0"));
        // The change is expected in the file at once, without leaving the screen.
        assertEquals("false", TestGame.settingsFile().getProperty("fadeInEnabled"));
        // The Done button at y 220 must return to the captured chat screen itself.
        game.click(213, 220);
        assertSame(chat, game.screen);
    }

    @Test
    void minusAndPlusClampAndEscapeReturnsToTheChat() throws IOException {
        // The plus click at x 360 is expected to leave Text Opacity at its 1.00 ceiling, and the
        // minus click at x 340 lowers it by 0.05.
        game.click(360, 120);
        assertTrue(game.frame(0).contains("text \"Text Opacity: 1.00\" 63.0 124.0 00E0E0E0"));
        game.click(340, 120);
        assertTrue(game.frame(0).contains("text \"Text Opacity: 0.95\" 63.0 124.0 00E0E0E0"));
        assertEquals("0.95", TestGame.settingsFile().getProperty("chatOpacity"));

        // Eleven minus clicks on Open/Close Ticks, enough to pass zero from the default 10.0, must
        // stop at 0.0 rather than go negative.
        for (int i = 0; i < 11; i++) {
            game.click(340, 170);
        }
        assertTrue(game.frame(0).contains("text \"Open/Close Ticks: 0.0\" 63.0 172.0 00E0E0E0"));
        assertEquals("0.0", TestGame.settingsFile().getProperty("chatOpenSlideTicks"));
        // Escape, like Done, returns to the chat screen.
        game.key(TestGame.ESCAPE);
        assertSame(chat, game.screen);
    }
}
