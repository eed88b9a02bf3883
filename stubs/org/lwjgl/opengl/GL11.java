// Stand-in for LWJGL's OpenGL renderer: a stack of translations, applied to every text and
// rectangle the game draws, which are recorded as lines instead of pixels.
package org.lwjgl.opengl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public final class GL11 {
    /** What was drawn since the last clear, one line a draw. */
    public static final List<String> drawn = new ArrayList<>();
    private static final Deque<float[]> stack = new ArrayDeque<>();
    private static float x;
    private static float y;

    private GL11() {
    }

    public static void glPushMatrix() {
        stack.push(new float[] {x, y});
    }

    public static void glPopMatrix() {
        float[] saved = stack.pop();
        x = saved[0];
        y = saved[1];
    }

    public static void glTranslatef(float dx, float dy, float dz) {
        x += dx;
        y += dy;
    }

    public static void drawText(String text, int left, int top, int color) {
        drawn.add(String.format(Locale.ROOT, "text \"%s\" %.1f %.1f %08X", text, left + x, top + y, color));
    }

    public static void drawRect(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format(Locale.ROOT, "fill %.1f %.1f %.1f %.1f %08X", x1 + x, y1 + y, x2 + x, y2 + y, color));
    }
}
