// Stand-in for Minecraft's disconnect screen: the reason, and the way back.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final DisconnectionDetails details;

    public DisconnectedScreen(Screen parent, Component title, DisconnectionDetails details) {
        super(title);
        this.parent = parent;
        this.details = details;
    }

    @Override protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back to server list"), b -> minecraft.setScreen(parent)).build());
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, details.reason(), width / 2, height / 2, 0xFFAAAAAA);
    }
}
