/*
 * Holds the mod's tuning values as public fields in one lazily built instance backed by a
 * properties file in the loader's config directory. Building the instance reads the file, keeps
 * each field's default for a missing or unparsable key, normalizes ranges and writes the result
 * back, so after a successful write the file lists every key. save() repeats normalize and write;
 * callers change the public fields first, as the settings screen does.
 */
package net.nortezo.smoothchat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public final class SmoothChatConfig {
    private static final String FILE_NAME = "smoothchat.properties";

    /**
     * Field initializers are the defaults; load() runs after them and uses them as fallbacks.
     */
    public boolean chatOpenSlideEnabled = true;
    public float chatOpenSlideTicks = 10.0f;
    public boolean fadeInEnabled = true;
    public float fadeInTicks = 50.0f;
    public float chatOpacity = 1.0f;
    public float chatBackgroundOpacity = 0.5f;
    public float messageSlideTicks = 5.0f;
    public float messageSlideOffset = 100.0f;

    private SmoothChatConfig() {
        load();
    }

    /**
     * The instance is built on the first get() by Holder's class initialization, which the JVM
     * runs once even when several threads call get() first.
     */
    public static SmoothChatConfig get() {
        return Holder.INSTANCE;
    }

    private void load() {
        Properties props = new Properties();
        Path path = getConfigPath();
        if (Files.exists(path)) {
            try (InputStream input = Files.newInputStream(path)) {
                // A read error is swallowed, leaving props empty or partly filled; the defaults
                // cover any missing keys.
                props.load(input);
            } catch (IOException ignored) {
            }
        }

        chatOpenSlideEnabled = getBoolean(props, "chatOpenSlideEnabled", chatOpenSlideEnabled);
        chatOpenSlideTicks = getFloat(props, "chatOpenSlideTicks", chatOpenSlideTicks);
        fadeInEnabled = getBoolean(props, "fadeInEnabled", fadeInEnabled);
        fadeInTicks = getFloat(props, "fadeInTicks", fadeInTicks);
        chatOpacity = getFloat(props, "chatOpacity", chatOpacity);
        chatBackgroundOpacity = getFloat(props, "chatBackgroundOpacity", chatBackgroundOpacity);
        messageSlideTicks = getFloat(props, "messageSlideTicks", messageSlideTicks);
        messageSlideOffset = getFloat(props, "messageSlideOffset", messageSlideOffset);

        normalize();
        // Written even when no file existed, which creates it with defaults and stores the
        // normalized values.
        write(path);
    }

    public void save() {
        normalize();
        write(getConfigPath());
    }

    private void write(Path path) {
        Properties props = new Properties();
        props.setProperty("chatOpenSlideEnabled", Boolean.toString(chatOpenSlideEnabled));
        props.setProperty("chatOpenSlideTicks", Float.toString(chatOpenSlideTicks));
        props.setProperty("fadeInEnabled", Boolean.toString(fadeInEnabled));
        props.setProperty("fadeInTicks", Float.toString(fadeInTicks));
        props.setProperty("chatOpacity", Float.toString(chatOpacity));
        props.setProperty("chatBackgroundOpacity", Float.toString(chatBackgroundOpacity));
        props.setProperty("messageSlideTicks", Float.toString(messageSlideTicks));
        props.setProperty("messageSlideOffset", Float.toString(messageSlideOffset));

        try {
            // Creating the parent directory lets the first write succeed when the config folder is
            // absent; write errors are discarded, so in-memory values still apply.
            Files.createDirectories(path.getParent());
            try (OutputStream output = Files.newOutputStream(path)) {
                props.store(output, "SmoothChat configuration");
            }
        } catch (IOException ignored) {
        }
    }

    private static boolean getBoolean(Properties props, String key, boolean defaultValue) {
        String value = props.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // Any text other than "true", ignoring case, becomes false rather than falling back to the
        // default.
        return Boolean.parseBoolean(value.trim());
    }

    private static float getFloat(Properties props, String key, float defaultValue) {
        String value = props.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException ignored) {
            // Unparsable text keeps the default.
            return defaultValue;
        }
    }

    private static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Tick counts and the slide offset are floored at 0 and both opacities bounded to 0..1; a
     * stored chatOpacity of 1.5 becomes 1.0.
     */
    private void normalize() {
        chatOpenSlideTicks = Math.max(0.0f, chatOpenSlideTicks);
        fadeInTicks = Math.max(0.0f, fadeInTicks);
        chatOpacity = clamp(chatOpacity, 0.0f, 1.0f);
        chatBackgroundOpacity = clamp(chatBackgroundOpacity, 0.0f, 1.0f);
        messageSlideTicks = Math.max(0.0f, messageSlideTicks);
        messageSlideOffset = Math.max(0.0f, messageSlideOffset);
    }

    private static Path getConfigPath() {
        try {
            return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        } catch (Throwable ignored) {
            // If the loader lookup throws anything, the path falls back to a config folder
            // relative to the working directory.
            return Paths.get("config").resolve(FILE_NAME);
        }
    }

    private static final class Holder {
        private static final SmoothChatConfig INSTANCE = new SmoothChatConfig();

        private Holder() {
        }
    }
}
