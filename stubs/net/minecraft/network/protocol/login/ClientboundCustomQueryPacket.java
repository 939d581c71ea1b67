// Stand-in for Minecraft's login query packet: only the query's channel ID.
package net.minecraft.network.protocol.login;

import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.network.protocol.Packet;

public record ClientboundCustomQueryPacket(Payload payload) implements Packet<ClientHandshakePacketListenerImpl> {
    public record Payload(String id) {}
}
