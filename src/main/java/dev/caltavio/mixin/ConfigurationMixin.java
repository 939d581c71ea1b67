/*
 * Reports configuration-phase progress to Doctor: the start of configuration when the listener is
 * built, registry data when it arrives, and the switch to joining once configuration finishes.
 */
package dev.caltavio.mixin;

import dev.caltavio.client.Doctor;
import dev.caltavio.core.Models;

import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.network.Connection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientConfigurationPacketListenerImpl.class)
public abstract class ConfigurationMixin {
    /**
     * The connection is read through the CommonAccessor cast rather than a shadow field.
     */
    private Connection doctor$connection() { return ((CommonAccessor)this).doctor$connection(); }

    @Inject(method = "<init>", at = @At("RETURN"))
    private void doctor$config(CallbackInfo ci) {
        Doctor.stage(doctor$connection(), Models.Stage.CONFIGURATION, "Server accepted login; configuration started");
    }

    @Inject(method = "handleRegistryData", at = @At("HEAD"))
    private void doctor$registry(CallbackInfo ci) { Doctor.stage(doctor$connection(), Models.Stage.REGISTRY, "Server sent registry data"); }

    /**
     * Injected at RETURN, so JOINING is recorded only after the vanilla handler has completed
     * without throwing.
     */
    @Inject(method = "handleConfigurationFinished", at = @At("RETURN"))
    private void doctor$finish(CallbackInfo ci) { Doctor.stage(doctor$connection(), Models.Stage.JOINING, "Configuration completed"); }
}
