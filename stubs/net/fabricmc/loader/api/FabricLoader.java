// Stand-in for Fabric Loader's view of the loaded mods and the config directory, filled in by the
// stand-in launcher (host.Launcher).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Path configDir;
    private final List<ModContainer> mods;

    private FabricLoader(Path configDir, List<ModContainer> mods) { this.configDir = configDir; this.mods = mods; }

    public static void setup(Path configDir, List<ModContainer> mods) { instance = new FabricLoader(configDir, mods); }
    public static FabricLoader getInstance() { return instance; }
    public Collection<ModContainer> getAllMods() { return mods; }
    public Optional<ModContainer> getModContainer(String id) { return mods.stream().filter(m -> m.getMetadata().getId().equals(id)).findFirst(); }
    public Path getConfigDir() { return configDir; }
}
