// Stand-in for Minecraft's server list. Joining a server is the client stand-in's "join" command.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private final Screen parent;

    public JoinMultiplayerScreen(Screen parent) {
        super(Component.literal("Play Multiplayer"));
        this.parent = parent;
    }

    @Override protected void init() {}

    @Override public void onClose() { minecraft.setScreen(parent); }
}
