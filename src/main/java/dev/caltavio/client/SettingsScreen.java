/*
 * Lists the nine stored settings as buttons in a two-column grid, each labelled with its current
 * value and given a tooltip. NAMES, HELP and the option numbers in value and change share one
 * index order, so an added option must be added to all four. Each click changes the shared
 * Settings object, saves it through the store and rebuilds the widgets, so the labels show the new
 * values.
 */
package dev.caltavio.client;

import dev.caltavio.core.Settings;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class SettingsScreen extends DrawingScreen {
    private static final String[] NAMES = {"Enhanced screen", "Save history", "History limit", "Expand details",
            "List installed mods", "Include server address", "Diagnostic logging", "Show confidence", "Show suggestions"};
    private static final String[] HELP = {
            "Adds explanations to vanilla disconnects; preserves the original screen.",
            "Stores sanitized failures locally. Turning this off clears saved history.",
            "Maximum saved failures. Older entries are removed automatically.",
            "Opens the technical section by default.",
            "Adds up to 150 installed client mods to copied reports.",
            "Includes the address in live copied reports. History never stores addresses.",
            "Logs category, confidence and stage once per failure, without the raw error.",
            "Displays how strongly evidence supports a diagnosis.",
            "Shows short, error-specific troubleshooting suggestions."
    };
    private final Screen parent;

    public SettingsScreen(Screen parent) {
        super(Component.literal("Connection Doctor settings"));
        this.parent = parent;
    }

    private String value(int option) {
        Settings s = Doctor.store.settings();
        return switch (option) {
            case 0 -> on(s.enhancedScreen);
            case 1 -> on(s.saveHistory);
            case 2 -> "" + s.maxHistory;
            case 3 -> on(s.expandTechnical);
            case 4 -> on(s.includeMods);
            case 5 -> on(s.includeAddress);
            case 6 -> on(s.diagnosticLogging);
            case 7 -> on(s.showConfidence);
            // Index 8 falls through to default here, which shows showSuggestions.
            default -> on(s.showSuggestions);
        };
    }

    private String on(boolean value) { return value ? "On" : "Off"; }

    private void change(int option) {
        Settings s = Doctor.store.settings();
        switch (option) {
            case 0 -> s.enhancedScreen = !s.enhancedScreen;
            case 1 -> s.saveHistory = !s.saveHistory;
            // The history limit cycles 0, 10, 20, 50, 100 and back to 0; any other stored value
            // also jumps to 0.
            case 2 -> s.maxHistory = switch (s.maxHistory) {
                case 0 -> 10; case 10 -> 20; case 20 -> 50; case 50 -> 100; default -> 0;
            };
            case 3 -> s.expandTechnical = !s.expandTechnical;
            case 4 -> s.includeMods = !s.includeMods;
            case 5 -> s.includeAddress = !s.includeAddress;
            case 6 -> s.diagnosticLogging = !s.diagnosticLogging;
            case 7 -> s.showConfidence = !s.showConfidence;
            case 8 -> s.showSuggestions = !s.showSuggestions;
            default -> {}
        }
        // Settings are saved after every click, so there is no separate apply step; Done only
        // navigates.
        Doctor.store.saveSettings();
        rebuildWidgets();
    }

    @Override protected void init() {
        // The grid is at most 480 pixels wide; for example, width 854 gives total 480, left 187
        // and w 237.
        int total = Math.min(480, width - 24), left = (width - total) / 2, w = (total - 6) / 2;
        for (int i = 0; i < NAMES.length; i++) {
            int index = i;
            addRenderableWidget(Button.builder(Component.literal(NAMES[i] + ": " + value(i)),
                            b -> change(index))
                    .bounds(left + i % 2 * (w + 6), 40 + i / 2 * 24, w, 20)
                    .tooltip(Tooltip.create(Component.literal(HELP[i]))).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 75, height - 28, 150, 20).build());
    }

    @Override protected void drawPage(DrawCanvas g) {
        g.center(title, width / 2, 12, 0xFFFFFFFF);
        g.center(Component.literal("Saved automatically. Nothing is uploaded."), width / 2, height - 45, 0xFFB1C1CD);
    }

    /**
     * Returns to the screen that opened this one.
     */
    @Override public void onClose() { GameUi.open(parent); }
}
