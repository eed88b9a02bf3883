/*
 * Registers the settings screen with Mod Menu under the id "smoothchat"; the factory builds a
 * SmoothChatConfigScreen from the given parent screen.
 */
package net.nortezo.smoothchat;

import io.github.prospector.modmenu.api.ModMenuApi;

import java.util.function.Function;

import net.minecraft.class_32;

public final class SmoothChatModMenu implements ModMenuApi {
    public String getModId() {
        return "smoothchat";
    }

    public Function<class_32, ? extends class_32> getConfigScreenFactory() {
        return SmoothChatConfigScreen::new;
    }
}
