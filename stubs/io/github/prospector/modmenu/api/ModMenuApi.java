// Stand-in for Mod Menu's API: the interface that a mod's "modmenu" entrypoint implements.
package io.github.prospector.modmenu.api;

import java.util.function.Function;

import net.minecraft.class_32;

public interface ModMenuApi {
    String getModId();

    Function<class_32, ? extends class_32> getConfigScreenFactory();
}
