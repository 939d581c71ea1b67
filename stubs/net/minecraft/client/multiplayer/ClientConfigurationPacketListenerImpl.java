// Stand-in for Minecraft's configuration listener.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

public class ClientConfigurationPacketListenerImpl extends ClientCommonPacketListenerImpl {
    public ClientConfigurationPacketListenerImpl(Minecraft minecraft, Connection connection) { super(minecraft, connection); }

    /** The stand-in has no registries to fill. */
    public void handleRegistryData() {}

    /** Configuration is over: play takes over. */
    public void handleConfigurationFinished() { connection.setListener(new ClientPacketListener(minecraft, connection)); }
}
