// Stand-in for the game's in-game HUD: the hotbar, the debug text and the chat lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class class_588 {
    private final Minecraft game;
    /** Newest line first. */
    private List<class_574> field_2545 = new ArrayList<>();
    /** The game's debug screen (F3), which the stand-in has no key for. */
    boolean debug;

    public class_588(Minecraft game) {
        this.game = game;
    }

    public void addChatMessage(String text) {
        this.field_2545.add(0, new class_574(text));
        while (this.field_2545.size() > 50) {
            this.field_2545.remove(50);
        }
    }

    public void tick() {
        for (class_574 line : this.field_2545) {
            line.field_2470++;
        }
    }

    public void method_1946(float tickDelta, boolean screenOpen, int mouseX, int mouseY) {
        class_34 font = this.game.textRenderer;
        GL11.glPushMatrix();
        GL11.glTranslatef(Minecraft.WIDTH / 2 - 91, Minecraft.HEIGHT - 22, 0.0f);
        method_1932(0, 0, 182, 22, 0x80000000);
        GL11.glPopMatrix();
        if (this.debug) {
            GL11.glPushMatrix();
            GL11.glTranslatef(2.0f, 2.0f, 0.0f);
            font.method_1903("Minecraft Beta 1.7.3", 0, 0, 0xFFFFFF);
            font.method_1903("0 fps, 0 chunk updates", 0, 10, 0xFFFFFF);
            font.method_1903("C: 0/0", 0, 20, 0xFFFFFF);
            font.method_1903("E: 0/0", 0, 30, 0xFFFFFF);
            font.method_1903("x: 0.0 y: 0.0 z: 0.0", 0, 40, 0xFFFFFF);
            GL11.glPopMatrix();
        }

        // A line is shown for 200 ticks and fades out over its last 20; all stay while chat is open.
        boolean chatOpen = this.game.screen instanceof class_211;
        GL11.glPushMatrix();
        GL11.glTranslatef(0.0f, Minecraft.HEIGHT - 48, 0.0f);
        for (int i = 0; i < this.field_2545.size() && i < (chatOpen ? 20 : 10); i++) {
            class_574 line = this.field_2545.get(i);
            int alpha = chatOpen ? 255 : Math.max(0, Math.min(255, (200 - line.field_2470) * 255 / 20));
            if (alpha > 0) {
                int y = -9 * i;
                method_1932(2, y - 1, 322, y + 8, alpha / 2 << 24);
                font.method_1903(line.text, 2, y, alpha << 24 | 0xFFFFFF);
            }
        }
        GL11.glPopMatrix();
    }

    protected void method_1932(int x1, int y1, int x2, int y2, int color) {
        GL11.drawRect(x1, y1, x2, y2, color);
    }
}
