// Stand-in for the game: a fixed 427 x 240 GUI, one text renderer, the HUD, the open screen and the
// player. main is the start: it reads lines from standard input and prints what each frame draws.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import io.github.prospector.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class Minecraft {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    public final class_34 textRenderer = new class_34();
    public final class_588 hud = new class_588(this);
    public final class_54 field_2806 = new class_54(this);
    public class_32 screen;

    /** Opens a screen, or closes the open one with null. */
    public void method_2112(class_32 screen) {
        if (this.screen != null) {
            this.screen.method_133();
        }
        this.screen = screen;
        if (screen != null) {
            screen.field_151 = this;
            screen.field_152 = WIDTH;
            screen.field_153 = HEIGHT;
            screen.field_156 = this.textRenderer;
            screen.method_119();
        }
    }

    /** The game's own client-command check: this era of the game handles none. */
    public boolean method_2124(String message) {
        return false;
    }

    public void tick() {
        if (this.screen != null) {
            this.screen.method_122();
        }
        this.hud.tick();
    }

    public void render(float partialTick) {
        this.hud.method_1946(partialTick, this.screen != null, 0, 0);
        if (this.screen != null) {
            this.screen.method_118(0, 0, partialTick);
        }
    }

    public void press(char character, int keyCode, boolean ctrl, boolean shift) {
        // In this stub, left Control (29) and left Shift (42) count as held in Keyboard.keys only
        // while this one press is handled, whereas LWJGL's Keyboard reports the physical
        // keyboard's state.
        Keyboard.keys[29] = ctrl;
        Keyboard.keys[42] = shift;
        if (this.screen != null) {
            this.screen.method_117(character, keyCode);
        } else if (keyCode == 20) {
            method_2112(new class_211());
        }
        Keyboard.keys[29] = false;
        Keyboard.keys[42] = false;
    }

    public void click(int x, int y) {
        if (this.screen != null) {
            this.screen.method_124(x, y, 0);
        }
    }

    /** Mod Menu's part: opens each mod's settings screen with the open screen as its parent. */
    public void openModSettings() {
        for (ModMenuApi mod : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            method_2112(mod.getConfigScreenFactory().apply(this.screen));
        }
    }

    public static void main(String[] args) throws IOException {
        Minecraft game = new Minecraft();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String command = line.trim();
            int space = command.indexOf(' ');
            String rest = space < 0 ? "" : command.substring(space + 1);
            String[] words = rest.split(" +");
            try {
                switch (space < 0 ? command : command.substring(0, space)) {
                    case "key":
                        game.press('\0', Integer.parseInt(words[0]), rest.contains("ctrl"), rest.contains("shift"));
                        break;
                    case "type":
                        for (char character : rest.toCharArray()) {
                            game.press(character, 0, false, false);
                        }
                        break;
                    case "tick":
                        for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
                            game.tick();
                        }
                        break;
                    case "render":
                        GL11.drawn.clear();
                        game.render(rest.isEmpty() ? 0.0f : Float.parseFloat(rest));
                        GL11.drawn.forEach(System.out::println);
                        break;
                    case "chat":
                        game.hud.addChatMessage(rest);
                        break;
                    case "mods":
                        game.openModSettings();
                        break;
                    case "click":
                        game.click(Integer.parseInt(words[0]), Integer.parseInt(words[1]));
                        break;
                    default:
                        System.out.println("unknown line: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("cannot run line: " + line + " (" + e + ")");
            }
        }
    }
}
