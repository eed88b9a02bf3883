/*
 * Types into the open chat screen through TestGame and checks the input line by reading back the
 * text draws on its row at y 228. It also checks the system clipboard, whether a screen is still
 * open, and the chat lines that were sent. Each test starts from a new game with the chat opened
 * and ten ticks run. Tests that change the shared config undo the change in finally blocks.
 */
package net.nortezo.smoothchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatInputTest {
    /**
     * This is the real AWT system clipboard, so these tests need a non-headless JVM and can read
     * or overwrite what other programs copied.
     */
    private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    private TestGame game;

    @BeforeAll
    static void defaultSettings() throws Exception {
        Files.deleteIfExists(TestGame.SETTINGS);
    }

    /** Opens the chat; after 10 ticks the open slide is over and the caret is in its hidden phase. */
    @BeforeEach
    void openChat() {
        // Creates a new game per test; upAndDownWalkTheHistoryAcrossScreens also calls this
        // mid-test to start over on a fresh game.
        game = new TestGame();
        game.key(TestGame.T);
        game.ticks(10);
    }

    /** The input line's text as drawn: every segment on its row but the "> " prefix. */
    private String typed() {
        StringBuilder text = new StringBuilder();
        for (String draw : game.frame(0)) {
            // Collects the draws on the input row other than the prefix at x 4. The caret "_"
            // shares this row, so the result is the typed text only while the caret is hidden, as
            // openChat leaves it. Index 6 skips the leading word and the opening quote.
            if (draw.startsWith("text ") && draw.contains(" 228.0 ") && !draw.contains("\" 4.0 228.0 ")) {
                text.append(draw, 6, draw.lastIndexOf('"'));
            }
        }
        return text.toString();
    }

    private List<String> chatLinesAfter(int ticks) {
        game.ticks(ticks);
        return game.frame(0);
    }

    private String clipboardText() throws Exception {
        return (String) clipboard.getData(DataFlavor.stringFlavor);
    }

    private static String repeat(char character, int count) {
        // A fresh char array holds only '\0', so replacing that with the character gives count
        // copies, and a count of 0 gives "".
        return new String(new char[count]).replace('\0', character);
    }

    @Test
    void editsAtTheCursor() {
        game.type("helo");
        game.key(TestGame.LEFT);
        // Of "l", "é" and "§" only the ASCII "l" is expected to reach the line, inserted before
        // the final "o" where Left put the cursor.
        game.type("l\u00e9\u00a7");
        assertEquals("hello", typed());

        game.key(TestGame.HOME);
        // Backspace at the start and, further down, Delete at the end must change nothing.
        game.key(TestGame.BACKSPACE);
        assertEquals("hello", typed());
        game.key(TestGame.DELETE);
        assertEquals("ello", typed());
        game.key(TestGame.END);
        game.key(TestGame.DELETE);
        assertEquals("ello", typed());
        game.key(TestGame.BACKSPACE);
        assertEquals("ell", typed());

        // "ell" plus 105 x's would be 108 characters, but the line is expected to stop at 100.
        game.type(repeat('x', 105));
        assertEquals(100, typed().length());
    }

    @Test
    void shiftSelectsAndTypingReplacesTheSelection() {
        game.type("abcdef");
        game.key(TestGame.HOME);
        game.key(TestGame.RIGHT);
        // The cursor is after "a", so two Shift+Right presses select "bc", which "X" then
        // replaces.
        game.shift(TestGame.RIGHT);
        game.shift(TestGame.RIGHT);
        game.type("X");
        assertEquals("aXdef", typed());

        // Shift+End selects "def" from the cursor after "X".
        game.shift(TestGame.END);
        game.type("Y");
        assertEquals("aXY", typed());

        game.shift(TestGame.HOME);
        // After Shift+Home selects all the text, Right moves the cursor from 0 to 1 and drops the
        // selection. "Z" therefore goes in after "a" instead of replacing anything.
        game.key(TestGame.RIGHT);
        game.type("Z");
        assertEquals("aZXY", typed());
    }

    @Test
    void copiesCutsAndPastes() throws Exception {
        game.type("hello");
        // Ctrl+A selects the whole line and Ctrl+C copies it. End must clear the selection, or the
        // paste would replace "hello" instead of appending to it.
        game.ctrl(TestGame.A);
        game.ctrl(TestGame.C);
        assertEquals("hello", clipboardText());
        game.key(TestGame.END);
        game.ctrl(TestGame.V);
        assertEquals("hellohello", typed());

        game.ctrl(TestGame.A);
        // Cutting everything empties the line but leaves the cut text on the clipboard.
        game.ctrl(TestGame.X);
        assertEquals("", typed());
        assertEquals("hellohello", clipboardText());
    }

    @Test
    void clipboardRules() throws Exception {
        clipboard.setContents(new StringSelection("keep"), null);
        game.type("abc");
        // With no selection, Ctrl+C must leave the clipboard as it was.
        game.ctrl(TestGame.C);
        assertEquals("keep", clipboardText());

        // 3 + 95 = 98 characters, so of the pasted text, which is "abcdef" once "é" and the tab
        // are dropped, only "ab" fits under the 100-character limit.
        game.type(repeat('x', 95));
        clipboard.setContents(new StringSelection("a\u00e9b\tcdef"), null);
        game.ctrl(TestGame.V);
        assertEquals("abc" + repeat('x', 95) + "ab", typed());
    }

    @Test
    void enterSendsTheTrimmedLineAndCloses() {
        game.type("  hi there  ");
        game.key(TestGame.ENTER);
        // Enter closes the screen as well as sending.
        assertNull(game.screen);
        // Sixty ticks let the sent line finish sliding in to x 2. The text is expected with its
        // outer spaces removed, shown after the "<Player>" name.
        assertTrue(chatLinesAfter(60).stream().anyMatch(draw -> draw.startsWith("text \"<Player> hi there\" 2.0 ")));
    }

    @Test
    void blankLinesAndEscapeSendNothing() {
        game.type("   ");
        // A line of spaces is not sent, yet Enter still closes the chat.
        game.key(TestGame.ENTER);
        assertNull(game.screen);
        game.key(TestGame.T);
        game.type("not sent");
        // Escape closes the chat and discards "not sent".
        game.key(TestGame.ESCAPE);
        assertNull(game.screen);
        assertFalse(chatLinesAfter(60).stream().anyMatch(draw -> draw.contains("<Player>")));
    }

    @Test
    void upAndDownWalkTheHistoryAcrossScreens() {
        // "newer" is sent twice in a row, yet one Up past "newer" reaches "older", so the repeat
        // is expected to be stored only once.
        for (String line : Arrays.asList("older", "newer", "newer")) {
            game.key(TestGame.T);
            game.type(line);
            game.key(TestGame.ENTER);
        }
        // Starts a new game with the chat open, so the history is expected to outlive the old
        // TestGame.
        openChat();
        game.type("draft");
        game.key(TestGame.UP);
        assertEquals("newer", typed());
        game.key(TestGame.UP);
        assertEquals("older", typed());
        game.key(TestGame.DOWN);
        assertEquals("newer", typed());
        game.key(TestGame.DOWN);
        // Going down past the newest entry brings back the unsent "draft".
        assertEquals("draft", typed());
    }

    @Test
    void drawsTheInputLine() {
        // Two more ticks, twelve since opening, bring the caret into its shown phase.
        game.ticks(2);
        game.type("abcd");
        game.shift(TestGame.LEFT);
        // In order: the input background, the prefix, the unselected part, the selection
        // highlight, the selected "d" in white, the empty tail after the selection, and the caret
        // at the selection's start, where Shift+Left left the cursor.
        assertEquals(Arrays.asList(
                "fill 2.0 226.0 425.0 238.0 40000000",
                "text \"> \" 4.0 228.0 FFE0E0E0",
                "text \"abc\" 16.0 228.0 FFE0E0E0",
                "fill 34.0 227.0 40.0 236.0 800000FF",
                "text \"d\" 34.0 228.0 FFFFFFFF",
                "text \"\" 40.0 228.0 FFE0E0E0",
                "text \"_\" 34.0 228.0 FFE0E0E0"), game.frame(0).subList(1, 8));

        SmoothChatConfig config = SmoothChatConfig.get();
        config.chatBackgroundOpacity = 1.0f;
        // With text opacity 0 only the background is expected, at alpha 0x80 for background
        // opacity 1.0, and the frame holds just two draws.
        config.chatOpacity = 0.0f;
        try {
            List<String> frame = game.frame(0);
            assertEquals(Arrays.asList("fill 2.0 226.0 425.0 238.0 80000000"), frame.subList(1, 2));
            assertEquals(2, frame.size());
        } finally {
            config.chatBackgroundOpacity = 0.5f;
            config.chatOpacity = 1.0f;
        }
    }

    @Test
    void theInputLineSlidesUpWhenOpened() {
        // Four slide ticks keep the test short, and the finally block restores the default of ten.
        SmoothChatConfig.get().chatOpenSlideTicks = 4.0f;
        try {
            // Closing and reopening starts the open slide again under the new tick count.
            game.key(TestGame.ESCAPE);
            game.key(TestGame.T);
            // Right after opening, the input background starts at y 240, the bottom edge of the
            // 240-high GUI and 14 px below where it rests.
            assertEquals("fill 2.0 240.0 425.0 252.0 40000000", game.frame(0).get(1));
            game.ticks(3);
            // After three of the four ticks the background must not yet be at rest, and after the
            // fourth it must be.
            assertFalse(game.frame(1).contains("fill 2.0 226.0 425.0 238.0 40000000"));
            game.ticks(1);
            assertEquals("fill 2.0 226.0 425.0 238.0 40000000", game.frame(1).get(1));
        } finally {
            SmoothChatConfig.get().chatOpenSlideTicks = 10.0f;
        }
    }
}
