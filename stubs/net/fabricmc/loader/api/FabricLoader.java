// Stand-in for Fabric Loader's API; FabricLoaderImpl does the loader's work.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.instance;
    }

    /** The game directory's config folder, the game directory being the working directory. */
    Path getConfigDir();

    /** New instances of the classes that fabric.mod.json names under the key. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
