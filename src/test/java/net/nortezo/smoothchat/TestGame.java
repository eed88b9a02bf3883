/*
 * Drives the game from tests. key, shift and ctrl send one key press with no character and at most
 * one modifier held, and type sends each character as its own press with key code 0. ticks runs
 * game ticks, and frame renders once and returns the draws GL11 recorded. settingsFile reads back
 * the properties file at SETTINGS.
 */
package net.nortezo.smoothchat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.minecraft.Minecraft;

import org.lwjgl.opengl.GL11;

/**
 * The stand-in game as the tests drive it; loaded through the loader's stand-in, so the mod's
 * mixins are in the game's classes.
 */
class TestGame extends Minecraft {
    /**
     * LWJGL keyboard key codes.
     */
    static final int ESCAPE = 1, BACKSPACE = 14, T = 20, ENTER = 28, A = 30, X = 45, C = 46, V = 47;
    static final int HOME = 199, UP = 200, LEFT = 203, RIGHT = 205, END = 207, DOWN = 208, DELETE = 211;
    /**
     * The path is relative, so it resolves against the working directory, the same config folder
     * that FabricLoaderImpl.getConfigDir returns.
     */
    static final Path SETTINGS = Paths.get("config", "smoothchat.properties");

    void key(int keyCode) {
        press('\0', keyCode, false, false);
    }

    void shift(int keyCode) {
        press('\0', keyCode, false, true);
    }

    void ctrl(int keyCode) {
        press('\0', keyCode, true, false);
    }

    void type(String text) {
        for (char character : text.toCharArray()) {
            press(character, 0, false, false);
        }
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    /** What one frame draws, one line a draw. */
    List<String> frame(float partialTick) {
        // GL11.drawn is static and collects every draw. It is cleared first and copied afterwards,
        // so the returned list stays fixed when later frames draw.
        GL11.drawn.clear();
        render(partialTick);
        return new ArrayList<>(GL11.drawn);
    }

    static Properties settingsFile() throws IOException {
        Properties settings = new Properties();
        try (InputStream input = Files.newInputStream(SETTINGS)) {
            settings.load(input);
        }
        return settings;
    }
}
