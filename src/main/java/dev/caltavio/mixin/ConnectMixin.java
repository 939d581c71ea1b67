/*
 * Starts a Doctor session with the chosen server's data each time the connect screen begins
 * connecting, before any vanilla connection work runs.
 */
package dev.caltavio.mixin;

import dev.caltavio.client.Doctor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConnectScreen.class)
public abstract class ConnectMixin {
    @Inject(method = "connect", at = @At("HEAD"))
    private void doctor$begin(Minecraft mc, ServerAddress address, ServerData data, TransferState transfer, CallbackInfo ci) {
        // Only the ServerData is passed on; the address and transfer state go unused.
        Doctor.begin(data);
    }
}
