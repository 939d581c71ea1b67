// Stand-in for Minecraft's connecting screen: opens itself, then makes the connection and its login
// listener for the server. Later server events come from the client stand-in's commands.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    private ConnectScreen() { super(Component.literal("Connecting to the server...")); }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay, TransferState transfer) {
        ConnectScreen screen = new ConnectScreen();
        minecraft.setScreen(screen);
        screen.connect(minecraft, address, data, transfer);
    }

    private void connect(Minecraft minecraft, ServerAddress address, ServerData data, TransferState transfer) {
        Connection connection = new Connection();
        minecraft.pendingConnection = connection;
        connection.setListener(new ClientHandshakePacketListenerImpl(connection, minecraft, data));
    }
}
