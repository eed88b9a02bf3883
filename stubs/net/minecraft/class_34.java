// Stand-in for the game's text renderer: 6 pixels a character; drawing is recorded by the GL11
// stand-in.
package net.minecraft;

import org.lwjgl.opengl.GL11;

public class class_34 {
    public void method_1903(String text, int x, int y, int color) {
        GL11.drawText(text, x, y, color);
    }

    public int method_1901(String text) {
        return text.length() * 6;
    }
}
