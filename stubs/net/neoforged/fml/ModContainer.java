// Stand-in for NeoForge's mod container: one loaded mod's info.
package net.neoforged.fml;

public final class ModContainer {
    private final ModInfo info;

    public ModContainer(String id, String displayName, String version) { info = new ModInfo(id, displayName, version); }

    public ModInfo getModInfo() { return info; }

    public record ModInfo(String getModId, String getDisplayName, String getVersion) {}
}
