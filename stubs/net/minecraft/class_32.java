// Stand-in for the game's screen base class: buttons, Escape to close, the drawing helpers and the
// system clipboard.
package net.minecraft;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class class_32 {
    public Minecraft field_151;
    public int field_152;
    public int field_153;
    protected List<class_33> field_154 = new ArrayList<>();
    public class_34 field_156;

    /** The system clipboard's text, or null when it holds none. */
    public static String method_129() {
        try {
            Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
            if (contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return (String) contents.getTransferData(DataFlavor.stringFlavor);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    protected void method_117(char character, int keyCode) {
        if (keyCode == 1) {
            this.field_151.method_2112(null);
        }
    }

    /**
     * Buttons are drawn as a flat grey fill with centred text, where the game draws textured
     * buttons.
     */
    public void method_118(int mouseX, int mouseY, float delta) {
        for (class_33 button : this.field_154) {
            method_1932(button.x, button.y, button.x + button.width, button.y + button.height, 0xFF606060);
            method_1934(this.field_156, button.field_1372, button.x + button.width / 2, button.y + (button.height - 8) / 2, 0xE0E0E0);
        }
    }

    public void method_119() {
    }

    protected void method_120(class_33 button) {
    }

    public void method_122() {
    }

    /**
     * Any mouse button clicks the first button hit, with no sound; the game reacts only to the
     * left button and plays a click.
     */
    protected void method_124(int mouseX, int mouseY, int mouseButton) {
        for (class_33 button : this.field_154) {
            if (mouseX >= button.x && mouseY >= button.y && mouseX < button.x + button.width && mouseY < button.y + button.height) {
                method_120(button);
                return;
            }
        }
    }

    public void method_133() {
    }

    public void method_134() {
        method_1932(0, 0, this.field_152, this.field_153, 0xC0101010);
    }

    protected void method_1932(int x1, int y1, int x2, int y2, int color) {
        GL11.drawRect(x1, y1, x2, y2, color);
    }

    protected void method_1934(class_34 renderer, String text, int x, int y, int color) {
        renderer.method_1903(text, x - renderer.method_1901(text) / 2, y, color);
    }

    protected void method_1937(class_34 renderer, String text, int x, int y, int color) {
        renderer.method_1903(text, x, y, color);
    }
}
