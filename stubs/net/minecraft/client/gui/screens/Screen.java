// Stand-in for Minecraft's screen base: title, size, widgets, init and close. The client stand-in
// renders it as text and presses its buttons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height;
        rebuildWidgets();
    }

    protected void init() {}

    protected final void rebuildWidgets() { widgets.clear(); init(); }

    protected <T extends Button> T addRenderableWidget(T widget) { widgets.add(widget); return widget; }

    /** The buttons in the order they were added. */
    public List<Button> children() { return List.copyOf(widgets); }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) { return false; }

    public Component getNarrationMessage() { return title; }

    public void onClose() { minecraft.setScreen(null); }
}
