// Stand-in for Minecraft's login listener: the login packets that the client stand-in's commands
// deliver.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.login.ClientboundCustomQueryPacket;

public class ClientHandshakePacketListenerImpl {
    private final Connection connection;
    private final Minecraft minecraft;
    private final ServerData serverData;

    public ClientHandshakePacketListenerImpl(Connection connection, Minecraft minecraft, ServerData serverData) {
        this.connection = connection;
        this.minecraft = minecraft;
        this.serverData = serverData;
    }

    /** The stand-in has no encryption or session to set up. */
    public void handleHello() {}

    /** No stand-in mod answers a login query. */
    public void handleCustomQuery(ClientboundCustomQueryPacket packet) {}

    /** The server accepted the login: configuration takes over. */
    public void handleLoginFinished() { connection.setListener(new ClientConfigurationPacketListenerImpl(minecraft, connection)); }

    public void handleDisconnect(Component reason) { connection.disconnect(new DisconnectionDetails(reason)); }
}
