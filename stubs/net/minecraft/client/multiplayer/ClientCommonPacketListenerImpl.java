// Stand-in for Minecraft's listener base of the configuration and play phases.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

public abstract class ClientCommonPacketListenerImpl {
    protected final Minecraft minecraft;
    protected final Connection connection;

    protected ClientCommonPacketListenerImpl(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void handleDisconnect(Component reason) { connection.disconnect(new DisconnectionDetails(reason)); }

    /** The stand-in downloads nothing; the answer is the client stand-in's "packstatus" command. */
    public void handleResourcePackPush() {}

    /** No stand-in mod reads custom payloads. */
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {}

    /** No stand-in server reads what the client sends. */
    public void send(Packet<?> packet) {}

    /** The connection stays open; the client stand-in's "drop" or "kick" closes it. */
    public void onPacketError(Packet<?> packet, Exception error) {}
}
