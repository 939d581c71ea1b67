/*
 * Browses stored failure history one entry at a time by index, showing its time, server name,
 * category, confidence and explanation. Buttons open the full DoctorScreen, settings or about, or
 * clear the history. init reruns update before TextPage wraps body, so every rebuild reflects the
 * current history and the selection.
 */
package dev.caltavio.client;

import dev.caltavio.core.Models;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

public final class HubScreen extends TextPage {
    private int selected;

    public HubScreen(Screen parent) {
        super(parent, "Connection Doctor", "");
        update();
    }

    private void update() {
        List<Models.Failure> history = Doctor.store.history();
        // Keeps the index in range after the history shrinks, and uses 0 when it is empty; for
        // example, selected 5 with 3 entries becomes 2.
        selected = Math.clamp(selected, 0, Math.max(0, history.size() - 1));
        body = "Recent connection errors\n\n";
        if (history.isEmpty()) {
            body += "No saved connection failures.\n\nHistory stays on this computer. Addresses and full mod lists are not stored.";
        } else {
            Models.Failure failure = history.get(selected);
            String formattedTime;
            // The stored time is parsed as an instant string and shown in local time; if parsing
            // fails, the raw text is shown.
            try {
                formattedTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                        .format(Instant.parse(failure.time()).atZone(ZoneId.systemDefault()));
            } catch (RuntimeException error) {
                formattedTime = failure.time();
            }
            body += "Entry " + (selected + 1) + " of " + history.size() + "\n"
                    + formattedTime + "\n" + failure.serverName() + "\n\n"
                    + failure.diagnosis().category().label + " [" + failure.diagnosis().confidence().label + "]\n\n"
                    + failure.diagnosis().explanation();
        }
        if (!Doctor.store.warning().isBlank()) {
            body += "\n\n" + Doctor.store.warning();
        }
    }

    @Override
    protected void init() {
        // Must run before super.init, which wraps body into lines.
        update();
        super.init();
        int w = (contentWidth - 8) / 3;
        button("Newer error", left, height - 52, w, () -> { selected--; rebuildWidgets(); }).active = selected > 0;
        button("Open report", left + w + 4, height - 52, w,
                () -> GameUi.open(new DoctorScreen(this, Doctor.store.history().get(selected), null)))
                .active = !Doctor.store.history().isEmpty();
        button("Older error", left + 2 * (w + 4), height - 52, w,
                () -> { selected++; rebuildWidgets(); }).active = selected + 1 < Doctor.store.history().size();
        // Four bottom buttons separated by three 4-pixel gaps.
        int q = (contentWidth - 12) / 4;
        button("Settings", left, height - 28, q, () -> GameUi.open(new SettingsScreen(this)));
        button("About", left + q + 4, height - 28, q, () -> GameUi.open(new AboutScreen(this)));
        button("Clear history", left + 2 * (q + 4), height - 28, q, () -> {
            // The index is reset so that update never selects a missing entry.
            Doctor.store.clear(); selected = 0; rebuildWidgets();
        });
        button("Back", left + 3 * (q + 4), height - 28, q, this::onClose);
    }
}
