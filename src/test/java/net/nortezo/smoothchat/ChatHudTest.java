/*
 * Checks the drawn chat lines by adding messages to the HUD, advancing ticks and matching the
 * strings that one rendered frame records, each naming a draw, its coordinates and its ARGB
 * colour. Every test gets a fresh TestGame, but all of them share the object that
 * SmoothChatConfig.get() returns. The per-test reset therefore restores the three settings that
 * tests here change: the slide switch, text opacity and background opacity.
 */
package net.nortezo.smoothchat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The chat lines as the HUD draws them; the open/close slide is off but in its own test. */
class ChatHudTest {
    /**
     * Writes to these fields take effect on the next frame without a save, as
     * opacitiesScaleTheBackgroundAndTheText relies on.
     */
    private final SmoothChatConfig config = SmoothChatConfig.get();
    private final TestGame game = new TestGame();

    @BeforeAll
    static void defaultSettings() throws Exception {
        Files.deleteIfExists(TestGame.SETTINGS);
    }

    @BeforeEach
    void defaults() {
        config.chatOpenSlideEnabled = false;
        config.chatOpacity = 1.0f;
        config.chatBackgroundOpacity = 0.5f;
    }

    /**
     * Checks containment only, so the order of draws and any extra draws in the frame do not
     * matter.
     */
    private static void assertDrawn(List<String> frame, String... draws) {
        for (String draw : draws) {
            assertTrue(frame.contains(draw), draw + " not in " + frame);
        }
    }

    @Test
    void aNewLineSlidesAndFadesIn() {
        game.hud.addChatMessage("hello");
        game.ticks(2);
        // Two and a half ticks in, the line is drawn 13 px left of its resting x of 2 and its text
        // alpha is only 0x24. After 62 ticks in all it rests at x 2 at full alpha, and the
        // background alpha is 0x40 in both frames.
        assertDrawn(game.frame(0.5f), "fill -11.0 191.0 309.0 200.0 40000000", "text \"hello\" -11.0 192.0 24FFFFFF");
        game.ticks(60);
        assertDrawn(game.frame(0), "fill 2.0 191.0 322.0 200.0 40000000", "text \"hello\" 2.0 192.0 FFFFFFFF");
    }

    @Test
    void anAgingLineSlidesOutWithItsBackground() {
        game.hud.addChatMessage("old");
        game.ticks(190);
        // At 190 ticks the line is leaving: it is 88 px left of its rest x. Both the background
        // alpha (0x20 against 0x40) and the text alpha (0x7F against 0xFF) are about half.
        assertDrawn(game.frame(0), "fill -86.0 191.0 234.0 200.0 20000000", "text \"old\" -86.0 192.0 7FFFFFFF");
    }

    @Test
    void opacitiesScaleTheBackgroundAndTheText() {
        game.hud.addChatMessage("dim");
        game.ticks(60);
        // These are changed after the ticks and without a save, yet the next frame already uses
        // the new opacities.
        config.chatBackgroundOpacity = 1.0f;
        config.chatOpacity = 0.5f;
        assertDrawn(game.frame(0), "fill 2.0 191.0 322.0 200.0 7F000000", "text \"dim\" 2.0 192.0 80FFFFFF");
    }

    @Test
    void colourCodesSplitTheLineIntoColouredSegments() {
        game.hud.addChatMessage("\u00a7cred\u00a7agreen");
        game.ticks(60);
        List<String> frame = game.frame(0);
        // "red" and "green" become separate draws in their own colours, and the second starts 18
        // px after the first, where "red" ends.
        assertDrawn(frame, "text \"red\" 2.0 192.0 FFFF5555", "text \"green\" 20.0 192.0 FF55FF55");
        // No draw may contain the section sign itself, so the codes are consumed and not printed.
        assertTrue(frame.stream().noneMatch(draw -> draw.contains("\u00a7")));
    }

    @Test
    void linesSlideWithTheChatOpeningAndClosing() {
        config.chatOpenSlideEnabled = true;
        game.hud.addChatMessage("hi");
        game.ticks(60);
        // While the chat is closed with the slide on, the line sits at y 206, 14 px lower than the
        // 192 it reaches once the chat is open.
        assertDrawn(game.frame(0), "text \"hi\" 2.0 206.0 FFFFFFFF");
        game.key(TestGame.T);
        game.ticks(5);
        assertDrawn(game.frame(1), "text \"hi\" 2.0 193.8 FFFFFFFF");
        game.ticks(5);
        assertDrawn(game.frame(1), "text \"hi\" 2.0 192.0 FFFFFFFF");

        game.key(TestGame.ESCAPE);
        // No tick runs after Escape, so the close is driven by frames alone, alternating partial
        // ticks 1 and 0. The line is expected at y 202.2 after nine pairs and fully down at 206
        // after one more.
        for (int frame = 0; frame < 9; frame++) {
            game.frame(1);
            game.frame(0);
        }
        assertDrawn(game.frame(1), "text \"hi\" 2.0 202.2 FFFFFFFF");
        game.frame(0);
        assertDrawn(game.frame(1), "text \"hi\" 2.0 206.0 FFFFFFFF");

        config.chatOpenSlideEnabled = false;
        // Turning the slide off puts the line straight back at 192 even with the chat closed.
        assertDrawn(game.frame(1), "text \"hi\" 2.0 192.0 FFFFFFFF");
    }
}
