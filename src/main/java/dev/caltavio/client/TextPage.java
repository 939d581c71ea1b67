/*
 * Base for scrolling text screens. init lays out a centred content column, wraps body into font
 * lines and adds Previous and Next pager buttons, and drawPage draws the visible slice plus a
 * range counter. Subclasses set body before calling super.init and add their buttons after it.
 * offset is reset on every wrap, so rebuilding returns to the first line.
 */
package dev.caltavio.client;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class TextPage extends DrawingScreen {
    protected final Screen parent;
    protected String body;
    private List<FormattedCharSequence> lines = List.of();
    private int offset;
    protected int left, contentWidth, footerY;
    private Button previous, next;

    protected TextPage(Screen parent, String title, String body) {
        super(Component.literal(title));
        this.parent = parent;
        this.body = body;
    }

    @Override protected void init() {
        contentWidth = Math.min(620, width - 32);
        left = (width - contentWidth) / 2;
        footerY = height - 76;
        wrap();
        previous = button("Previous", left, footerY, 76, () -> {
            offset = Math.max(0, offset - pageSize()); updatePager();
        });
        next = button("Next", left + contentWidth - 76, footerY, 76, () -> {
            // Next stops where the last page is full, so the final page shows the last pageSize
            // lines rather than a short remainder.
            offset = Math.min(Math.max(0, lines.size() - pageSize()), offset + pageSize());
            updatePager();
        });
        updatePager();
    }

    protected void wrap() {
        // Wraps to at least 80 pixels, leaving 20 for the left margin and the accent bar.
        lines = font.split(Component.literal(body), Math.max(80, contentWidth - 20));
        offset = 0;
    }

    /**
     * Lines start at y 38 and are 12 pixels apart above the footer; for example, height 480 gives
     * footerY 404 and (404 - 46) / 12 = 29 lines.
     */
    private int pageSize() { return Math.max(1, (footerY - 46) / 12); }

    private void updatePager() {
        // Guards pager updates made before init has created the buttons.
        if (previous != null) {
            previous.active = offset > 0;
            next.active = offset + pageSize() < lines.size();
        }
    }

    protected Button button(String label, int x, int y, int w, Runnable action) {
        return addRenderableWidget(Button.builder(Component.literal(label), b -> action.run())
                .bounds(x, y, w, 20).build());
    }

    protected void copy(String text, Button button) {
        minecraft.keyboardHandler.setClipboard(text);
        button.setMessage(Component.literal("Copied"));
    }

    @Override protected void drawPage(DrawCanvas g) {
        g.fill(left, 29, left + contentWidth, footerY - 5, 0xB0182029);
        g.fill(left, 29, left + 3, footerY - 5, 0xFF65C6BD);
        g.center(title, width / 2, 12, 0xFFFFFFFF);
        for (int i = offset; i < Math.min(lines.size(), offset + pageSize()); i++) {
            g.line(lines.get(i), left + 10, 38 + (i - offset) * 12, 0xFFE4EAF0);
        }
        g.center(Component.literal((offset + 1) + "-" + Math.min(lines.size(), offset + pageSize()) + " / " + lines.size()), width / 2, footerY + 6, 0xFFB1C1CD);
    }

    @Override public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Each wheel step moves three lines, clamped so that the last page stays full.
        offset = Math.clamp(offset - (int) Math.signum(deltaY) * 3, 0, Math.max(0, lines.size() - pageSize()));
        updatePager();
        return true;
    }

    @Override public Component getNarrationMessage() {
        return Component.literal(title.getString() + ". " + body);
    }

    @Override public void onClose() { GameUi.open(parent); }
}
