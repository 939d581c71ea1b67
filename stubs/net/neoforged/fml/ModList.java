// Stand-in for NeoForge's list of loaded mods, filled in by the stand-in launcher (host.Launcher).
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

public final class ModList {
    private static ModList instance;
    private final List<ModContainer> mods;

    private ModList(List<ModContainer> mods) { this.mods = mods; }

    public static void setup(List<ModContainer> mods) { instance = new ModList(mods); }
    public static ModList get() { return instance; }
    public List<ModContainer.ModInfo> getMods() { return mods.stream().map(ModContainer::getModInfo).toList(); }
    public Optional<ModContainer> getModContainerById(String id) { return mods.stream().filter(m -> m.getModInfo().getModId().equals(id)).findFirst(); }
}
