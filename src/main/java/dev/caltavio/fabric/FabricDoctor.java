/*
 * Collects each loaded mod's id, name and version, sorted by id, and hands them to
 * Doctor.initialize with the config directory, the Minecraft, loader and own mod versions, and the
 * Java version and OS name when the client starts.
 */
package dev.caltavio.fabric;

import dev.caltavio.client.Doctor;
import dev.caltavio.core.Models;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricDoctor implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        FabricLoader loader = FabricLoader.getInstance();
        List<Models.Mod> mods = loader.getAllMods().stream()
                .map(c -> new Models.Mod(c.getMetadata().getId(), c.getMetadata().getName(), c.getMetadata().getVersion().getFriendlyString()))
                .sorted(Comparator.comparing(Models.Mod::id)).toList();
        Doctor.initialize(loader.getConfigDir(), new Models.Environment(
                version("minecraft"), "Fabric", version("fabricloader"), version("caltavio"),
                System.getProperty("java.version"), System.getProperty("os.name"), mods));
    }

    /**
     * Throws NoSuchElementException if no mod with this id is loaded, because orElseThrow is
     * called on an empty Optional.
     */
    private String version(String id) {
        return FabricLoader.getInstance().getModContainer(id).orElseThrow().getMetadata().getVersion().getFriendlyString();
    }
}
