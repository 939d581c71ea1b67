/*
 * Tells Doctor the connection reached the PLAY stage after handleLogin returns, and takes the
 * connection through the CommonAccessor cast rather than a shadow field.
 */
package dev.caltavio.mixin;

import dev.caltavio.client.Doctor;
import dev.caltavio.core.Models;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public abstract class PlayMixin {
    @Inject(method = "handleLogin", at = @At("RETURN"))
    private void doctor$joined(CallbackInfo ci) {
        Doctor.stage(((CommonAccessor)this).doctor$connection(), Models.Stage.PLAY, "Client processed the world login packet");
    }
}
