/*
 * Page content always lands on top of whatever Screen.render paints, because drawPage runs after
 * it in the same frame. A new canvas is built every frame and wraps only that frame's GuiGraphics
 * and the screen's font, so subclasses draw solely through the canvas handed to them.
 */
package dev.caltavio.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Base of the mod's pages: renders the screen as usual, then hands drawPage a DrawCanvas over the
 * frame's GuiGraphics.
 */
public abstract class DrawingScreen extends Screen {
    protected DrawingScreen(Component title) { super(title); }

    protected abstract void drawPage(DrawCanvas canvas);

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        drawPage(new DrawCanvas() {
            @Override public void fill(int x1, int y1, int x2, int y2, int color) { graphics.fill(x1, y1, x2, y2, color); }
            // drawCenteredString treats x as the middle of the text, while line below treats x as
            // the left edge.
            @Override public void center(Component component, int x, int y, int color) { graphics.drawCenteredString(font, component, x, y, color); }
            @Override public void line(FormattedCharSequence text, int x, int y, int color) { graphics.drawString(font, text, x, y, color); }
        });
    }
}
