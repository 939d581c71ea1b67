/*
 * Tracks the login handshake: it binds the connection to its server data when the listener is
 * constructed, then reports the authentication request, server disconnects and custom login
 * queries to Doctor.
 */
package dev.caltavio.mixin;

import dev.caltavio.client.Doctor;
import dev.caltavio.core.Models;

import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.login.ClientboundCustomQueryPacket;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientHandshakePacketListenerImpl.class)
public abstract class LoginMixin {
    @Shadow @Final private Connection connection;
    @Shadow @Final private ServerData serverData;

    /**
     * Runs at RETURN so that the shadowed final fields are already assigned, and this binding
     * happens before any handler on this listener runs.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void doctor$bind(CallbackInfo ci) { Doctor.bind(connection, serverData); }

    @Inject(method = "handleHello", at = @At("HEAD"))
    private void doctor$hello(CallbackInfo ci) {
        Doctor.stage(connection, Models.Stage.AUTHENTICATION, "Server sent authentication/encryption request");
    }

    @Inject(method = "handleDisconnect", at = @At("HEAD"))
    private void doctor$reject(CallbackInfo ci) { Doctor.reject(connection); }

    @Inject(method = "handleCustomQuery", at = @At("HEAD"))
    private void doctor$query(ClientboundCustomQueryPacket packet, CallbackInfo ci) {
        // Every query sets the LOGIN stage again and then records its channel id, so repeated
        // queries repeat both calls.
        Doctor.stage(connection, Models.Stage.LOGIN, "Server sent a login query");
        Doctor.observe(connection, "Login networking channel: " + packet.payload().id());
    }
}
