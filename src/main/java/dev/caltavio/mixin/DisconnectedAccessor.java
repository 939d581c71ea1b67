/*
 * Exposes the disconnected screen's private details field so that other code can read the
 * disconnection details it shows.
 */
package dev.caltavio.mixin;

import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.network.DisconnectionDetails;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(DisconnectedScreen.class)
public interface DisconnectedAccessor {
    @Accessor("details")
    DisconnectionDetails doctor$details();
}
