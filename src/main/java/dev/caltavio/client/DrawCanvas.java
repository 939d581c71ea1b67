/*
 * Narrow drawing surface that pages paint through: filled rectangles, centred components and
 * single pre-wrapped lines.
 */
package dev.caltavio.client;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public interface DrawCanvas {
    void fill(int x1, int y1, int x2, int y2, int color);
    void center(Component component, int x, int y, int color);
    void line(FormattedCharSequence text, int x, int y, int color);
}
