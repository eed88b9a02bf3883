// Stand-in for Fabric Loader: the JVM's system class loader (-Djava.system.class.loader). It reads
// fabric.mod.json, registers its mixin configs with the real Mixin library, and passes the bytes of
// every game and mod class through Mixin's transformer as the class loads.
package net.fabricmc.loader.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class FabricLoaderImpl extends ClassLoader implements FabricLoader {
    private static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";

    public static FabricLoaderImpl instance;

    private final JsonObject metadata;
    private IMixinTransformer transformer;

    public FabricLoaderImpl(ClassLoader parent) {
        super(parent);
        try (InputStream input = parent.getResourceAsStream("fabric.mod.json")) {
            metadata = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        instance = this;
    }

    @Override
    public Path getConfigDir() {
        return Paths.get("").toAbsolutePath().resolve("config");
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        JsonArray names = metadata.getAsJsonObject("entrypoints").getAsJsonArray(key);
        for (JsonElement name : names == null ? new JsonArray() : names) {
            try {
                // This stub builds new entrypoint objects on every call, whereas Fabric Loader
                // creates each entrypoint once and hands back the same instance afterwards.
                entrypoints.add(type.cast(Class.forName(name.getAsString(), true, this).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return entrypoints;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith("net.minecraft.") && !name.startsWith("net.nortezo.") && !name.startsWith(SYNTHETIC)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                if (name.startsWith(SYNTHETIC)) {
                    bytes = transformer().generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                } else {
                    bytes = transformer().transformClassBytes(name, name, readClass(name));
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    /** The class's bytes as the build wrote them, before any transformation. */
    byte[] readClass(String name) throws ClassNotFoundException {
        try (InputStream input = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (input == null) {
                throw new ClassNotFoundException(name);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    private synchronized IMixinTransformer transformer() {
        if (transformer == null) {
            MixinBootstrap.init();
            for (JsonElement config : metadata.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            MixinServiceImpl service = (MixinServiceImpl) MixinService.getService();
            service.enterDefaultPhase();
            transformer = service.createTransformer();
        }
        return transformer;
    }
}
