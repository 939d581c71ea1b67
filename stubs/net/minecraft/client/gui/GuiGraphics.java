// Stand-in for Minecraft's renderer: it draws nothing and records the text it is given, in order,
// so the client stand-in can print the screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawn.add(text.getString()); }
    public void drawString(Font font, FormattedCharSequence text, int x, int y, int color) { drawn.add(text.text()); }
    public List<String> drawn() { return drawn; }
}
