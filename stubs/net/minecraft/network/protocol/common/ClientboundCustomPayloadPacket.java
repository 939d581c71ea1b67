// Stand-in for Minecraft's custom payload packet: only the payload's channel ID.
package net.minecraft.network.protocol.common;

import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.network.protocol.Packet;

public record ClientboundCustomPayloadPacket(Payload payload) implements Packet<ClientCommonPacketListenerImpl> {
    public record Payload(Type type) {}
    public record Type(String id) {}
}
