package dev.caltavio.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Opens screens through Minecraft.setScreen, so every screen the mod opens passes the setScreen
 * hook and Doctor.intercept, which Doctor.original relies on.
 */
public final class GameUi {
    private GameUi() {}

    /**
     * The screen that opens can differ from the one passed, because Doctor.intercept may swap it.
     */
    public static void open(Screen screen) { Minecraft.getInstance().setScreen(screen); }
}
