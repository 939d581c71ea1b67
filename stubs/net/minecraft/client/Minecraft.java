// Stand-in for Minecraft's client (no registry serves the game): the open screen, the clipboard and
// the connection being made, driven by the client stand-in in net.minecraft.client.main.Main.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.Connection;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Font font = new Font();
    public Screen screen;
    /** The connection to a server, from ConnectScreen until it is closed. */
    public Connection pendingConnection;

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * Opens a screen in a window of 854 by 480. Closing every screen leaves the player in the world
     * while connected, and on the title screen otherwise.
     */
    public void setScreen(Screen screen) {
        this.screen = screen == null && pendingConnection == null ? new TitleScreen() : screen;
        if (this.screen != null) this.screen.init(this, 854, 480);
    }
}
