/*
 * Checks how SmoothChatConfig reads a settings file with out-of-range, malformed and missing
 * values. It also checks that the normalised values are written back and that save stores a later
 * field change.
 */
package net.nortezo.smoothchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The settings file as the mod reads it once per JVM: it is written before the first get(). */
class SmoothChatConfigTest {
    @BeforeAll
    static void writeSettings() throws IOException {
        Files.createDirectories(TestGame.SETTINGS.getParent());
        // Each line tests one rule: 1.7 is above the opacity range, -3 is below zero, "half" is
        // not a number, "yes" is not a boolean and "TRUE" differs in case. 40 is valid, and
        // chatOpenSlideTicks is left out.
        Files.write(TestGame.SETTINGS, Arrays.asList("chatOpacity=1.7", "fadeInTicks=-3", "chatBackgroundOpacity=half",
                "fadeInEnabled=yes", "chatOpenSlideEnabled=TRUE", "messageSlideOffset=40"));
    }

    @Test
    void readsTheFileAndWritesItBackNormalised() throws IOException {
        SmoothChatConfig config = SmoothChatConfig.get();
        // Out-of-range numbers are clamped, and "half" falls back to the default 0.5. "yes" reads
        // as false while "TRUE" reads as true, and the absent key takes its default of 10.
        assertEquals(1.0f, config.chatOpacity);
        assertEquals(0.0f, config.fadeInTicks);
        assertEquals(0.5f, config.chatBackgroundOpacity);
        assertFalse(config.fadeInEnabled);
        assertTrue(config.chatOpenSlideEnabled);
        assertEquals(40.0f, config.messageSlideOffset);
        assertEquals(10.0f, config.chatOpenSlideTicks);

        // Loading is expected to rewrite the file on disk with the corrected values.
        Properties written = TestGame.settingsFile();
        assertEquals("1.0", written.getProperty("chatOpacity"));
        assertEquals("0.0", written.getProperty("fadeInTicks"));
        assertEquals("0.5", written.getProperty("chatBackgroundOpacity"));
        assertEquals("false", written.getProperty("fadeInEnabled"));
        assertEquals("10.0", written.getProperty("chatOpenSlideTicks"));
    }

    @Test
    void saveWritesWhatACallerChanged() throws IOException {
        SmoothChatConfig config = SmoothChatConfig.get();
        // Only this field is changed, and save must still write it out.
        config.messageSlideTicks = 7.5f;
        config.save();
        assertEquals("7.5", TestGame.settingsFile().getProperty("messageSlideTicks"));
    }
}
