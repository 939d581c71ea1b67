// Stand-in for Minecraft's play listener.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    public ClientPacketListener(Minecraft minecraft, Connection connection) { super(minecraft, connection); }

    /** The player is in the world: the connecting screen closes. */
    public void handleLogin() { minecraft.setScreen(null); }
}
