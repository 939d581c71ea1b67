// Stand-in for Minecraft's network connection: which listener handles the server's packets, and
// closing, which opens the disconnect screen.
package net.minecraft.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

public class Connection {
    private Object listener;

    /**
     * Always false in this stub, unlike Minecraft, which answers true for a connection to the
     * integrated single-player server.
     */
    public boolean isMemoryConnection() { return false; }
    public Object getPacketListener() { return listener; }
    public void setListener(Object listener) { this.listener = listener; }

    public void disconnect(DisconnectionDetails details) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.pendingConnection == this) minecraft.pendingConnection = null;
        minecraft.setScreen(new DisconnectedScreen(new JoinMultiplayerScreen(new TitleScreen()), Component.literal("Disconnected"), details));
    }
}
