/*
 * Hooks the shared client packet listener so that disconnects, resource pack pushes, incoming
 * custom payloads, outgoing resource pack replies and packet errors are each reported to Doctor
 * with the listener's connection. Every hook runs at HEAD, before the vanilla handling, and none
 * of them cancels it.
 */
package dev.caltavio.mixin;

import dev.caltavio.client.Doctor;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class CommonListenerMixin {
    @Shadow @Final protected Connection connection;

    @Inject(method = "handleDisconnect", at = @At("HEAD"))
    private void doctor$reject(CallbackInfo ci) { Doctor.reject(connection); }

    @Inject(method = "handleResourcePackPush", at = @At("HEAD"))
    private void doctor$pack(CallbackInfo ci) { Doctor.resourcePack(connection); }

    /**
     * The full descriptor picks the overload that takes a ClientboundCustomPayloadPacket, and the
     * message records the payload type's id.
     */
    @Inject(method = "handleCustomPayload(Lnet/minecraft/network/protocol/common/ClientboundCustomPayloadPacket;)V", at = @At("HEAD"))
    private void doctor$payload(ClientboundCustomPayloadPacket packet, CallbackInfo ci) {
        Doctor.observe(connection, "Received custom payload: " + packet.payload().type().id());
    }

    /**
     * send carries every outgoing packet, so only resource pack responses are passed on, with the
     * enum constant name of their action as the status text.
     */
    @Inject(method = "send", at = @At("HEAD"))
    private void doctor$packResult(Packet<?> packet, CallbackInfo ci) {
        if (packet instanceof ServerboundResourcePackPacket pack) Doctor.packStatus(connection, pack.action().name());
    }

    @Inject(method = "onPacketError", at = @At("HEAD"))
    private void doctor$error(Packet<?> packet, Exception error, CallbackInfo ci) {
        Doctor.exception(connection, error);
    }
}
