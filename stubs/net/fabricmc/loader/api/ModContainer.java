// Stand-in for Fabric Loader's mod container: one loaded mod's metadata.
package net.fabricmc.loader.api;

public final class ModContainer {
    private final Metadata metadata;

    public ModContainer(String id, String name, String version) { metadata = new Metadata(id, name, new Version(version)); }

    public Metadata getMetadata() { return metadata; }

    public record Metadata(String getId, String getName, Version getVersion) {}

    public record Version(String getFriendlyString) {}
}
