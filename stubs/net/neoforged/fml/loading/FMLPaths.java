// Stand-in for NeoForge's game paths, set by the stand-in launcher (host.Launcher).
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public static void setup(Path gameDir) { CONFIGDIR.path = gameDir.resolve("config"); }
    public Path get() { return path; }
}
