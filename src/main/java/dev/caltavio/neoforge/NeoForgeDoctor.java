/*
 * Client-only NeoForge entry point that collects loaded mods, game, loader, mod, Java and OS
 * versions, and passes them with the config directory to Doctor.initialize.
 */
package dev.caltavio.neoforge;

import dev.caltavio.client.Doctor;
import dev.caltavio.core.Models;

import java.util.Comparator;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

@Mod(value = "caltavio", dist = Dist.CLIENT)
public final class NeoForgeDoctor {
    public NeoForgeDoctor() {
        // Sorting by mod id gives a fixed order whatever order the loader lists mods in.
        var mods = ModList.get().getMods().stream().map(m -> new Models.Mod(m.getModId(), m.getDisplayName(), m.getVersion().toString())).sorted(Comparator.comparing(Models.Mod::id)).toList();
        Doctor.initialize(FMLPaths.CONFIGDIR.get(), new Models.Environment(version("minecraft"), "NeoForge", version("neoforge"), version("caltavio"), System.getProperty("java.version"), System.getProperty("os.name"), mods));
    }
    /**
     * orElseThrow throws NoSuchElementException when the id is not loaded, so construction fails.
     */
    private String version(String id) { return ModList.get().getModContainerById(id).orElseThrow().getModInfo().getVersion().toString(); }
}
