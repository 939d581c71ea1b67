/*
 * Shows one diagnosed failure as a paged TextPage. It shows either a readable summary built from
 * the diagnosis and the display settings, or, in technical mode, the report text from
 * Reports.create. A null server means the failure was opened from history: Reconnect is disabled,
 * the middle bottom button becomes Back, and closing returns to the parent instead of the server
 * list.
 */
package dev.caltavio.client;

import dev.caltavio.core.Models;
import dev.caltavio.core.Privacy;
import dev.caltavio.core.Reports;
import dev.caltavio.core.Settings;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public final class DoctorScreen extends TextPage {
    private final Models.Failure failure;
    private final ServerData server;
    private boolean technical;

    Models.Failure failure() { return failure; }

    public DoctorScreen(Screen parent, Models.Failure failure, ServerData server) {
        super(parent, "Connection Doctor", "");
        this.failure = failure;
        this.server = server;
        // The starting mode comes from settings; toggling afterwards changes only this screen.
        technical = Doctor.store.settings().expandTechnical;
        refresh();
    }

    private void refresh() {
        Models.Diagnosis diagnosis = failure.diagnosis();
        Settings settings = Doctor.store.settings();
        StringBuilder builder = new StringBuilder(diagnosis.category().label)
                .append(settings.showConfidence ? "  [" + diagnosis.confidence().label + "]" : "")
                .append("\nStage: ").append(failure.evidence().stage().label).append("\n\n")
                .append(diagnosis.explanation());
        if (settings.showSuggestions) {
            builder.append("\n\nWhat you can try\n");
            diagnosis.suggestions().forEach(item -> builder.append("- ").append(item).append('\n'));
        }
        if (!diagnosis.relevantMods().isEmpty()) {
            builder.append("\nPossibly involved client mods\n");
            diagnosis.relevantMods().forEach(mod -> builder.append(mod.name()).append(' ').append(mod.version()).append('\n'));
            builder.append("These mods are referenced in the error; this is not proof of fault.\n");
        }
        builder.append("\nOriginal message\n").append(failure.evidence().original());
        // TextPage.init wraps body, so any refresh must be followed by rebuildWidgets before the
        // new text appears.
        body = technical ? Reports.create(failure, settings) : builder.toString();
    }

    @Override
    protected void init() {
        super.init();
        int gap = 4;
        // Three equal columns with 4-pixel gaps; for example, contentWidth 620 gives w = 204.
        int w = (contentWidth - gap * 2) / 3;
        button("Reconnect", left, height - 52, w, () -> Doctor.reconnect(server)).active = server != null;
        addRenderableWidget(Button.builder(Component.literal("Copy report"),
                button -> copy(Reports.create(failure, Doctor.store.settings()), button))
                .bounds(left + w + gap, height - 52, w, 20).build());
        button(technical ? "Hide details" : "Technical details", left + 2 * (w + gap), height - 52, w, () -> {
            // Rebuilding re-wraps the new body and relabels this button for the new mode.
            technical = !technical; refresh(); rebuildWidgets();
        });
        addRenderableWidget(Button.builder(Component.literal("Copy error"),
                button -> copy(Privacy.clean(failure.evidence().original(), failure.serverAddress(),
                        Doctor.store.settings().includeAddress), button))
                .bounds(left, height - 28, w, 20).build());
        button(server == null ? "Back" : "Original screen", left + w + gap, height - 28, w, () -> {
            // For a live disconnect, the parent is the vanilla disconnect screen that was
            // replaced.
            if (server == null) onClose(); else Doctor.original(parent);
        });
        button("Server list", left + 2 * (w + gap), height - 28, w, Doctor::serverList);
    }

    @Override public void onClose() {
        if (server == null) super.onClose(); else Doctor.serverList();
    }
}
