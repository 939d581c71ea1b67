/*
 * Keeps the settings and the failure history as pretty-printed JSON files in one directory. The
 * constructor loads settings first and clamps them. It then loads history only when saving is
 * enabled, takes no more than maxHistory entries and sanitizes each one. Every change is written
 * at once through save, and read or write problems are never thrown to callers but recorded in
 * warning.
 */
package dev.caltavio.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class LocalStore {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Path directory;
    /**
     * Newest first: add inserts at the front and trim drops from the back.
     */
    private final ArrayList<Models.Failure> history = new ArrayList<>();
    private Settings settings = new Settings();
    /**
     * Only the most recent problem is kept; a later failure overwrites an earlier message.
     */
    private String warning = "";

    public LocalStore(Path directory) {
        this.directory = directory;
        try {
            // Sizes are checked before parsing, 32 KiB for settings and 8,000,000 bytes for
            // history; an oversized file is treated as unreadable.
            if (Files.exists(directory.resolve("settings.json"))) {
                Settings loaded = gson.fromJson(read("settings.json", 32 * 1024), Settings.class);
                if (loaded != null) settings = loaded;
            }
        } catch (Exception ex) { warning = "Settings could not be read; defaults are in use."; }
        settings.normalize();
        try {
            if (settings.saveHistory && Files.exists(directory.resolve("history.json"))) {
                Models.Failure[] loaded = gson.fromJson(read("history.json", 8_000_000), Models.Failure[].class);
                if (loaded != null) for (Models.Failure f : loaded) {
                    // Stored order is newest first, so with maxHistory 5 and 30 saved entries the
                    // five newest are kept.
                    if (history.size() >= settings.maxHistory) break;
                    // A bad entry is skipped on its own while the rest of the list still loads.
                    try { history.add(Reports.sanitized(f)); } catch (RuntimeException ignored) { warning = "Some unreadable history entries were skipped."; }
                }
            }
        } catch (Exception ex) { warning = "History could not be read; a new local history will be used."; }
        // With history disabled, the file on disk is also overwritten with an empty list.
        if (!settings.saveHistory) clear();
    }

    private String read(String name, long max) throws IOException {
        Path file = directory.resolve(name);
        if (Files.size(file) > max) throw new IOException("Oversized local file");
        return Files.readString(file);
    }

    public Settings settings() { return settings; }
    public List<Models.Failure> history() { return List.copyOf(history); }
    public String warning() { return warning; }

    public void add(Models.Failure failure) {
        // Repeated ids are ignored, so recording the same failure twice stores it once.
        if (!settings.saveHistory || settings.maxHistory == 0 || history.stream().anyMatch(f -> f.id().equals(failure.id()))) return;
        history.addFirst(Reports.sanitized(failure));
        trim();
        save("history.json", history);
    }

    private void trim() { while (history.size() > settings.maxHistory) history.removeLast(); }

    /**
     * normalize runs before trim so the clamped limit applies; a limit of 0 or a disabled history
     * empties the file instead of saving entries.
     */
    public void saveSettings() { settings.normalize(); trim(); save("settings.json", settings); if (settings.saveHistory && settings.maxHistory != 0) save("history.json", history); else clear(); }
    public void clear() { history.clear(); save("history.json", history); }

    private void save(String name, Object data) {
        try {
            Files.createDirectories(directory);
            // Write to a temporary file first so a failed write never leaves a truncated file behind
            Path temp = directory.resolve(name + ".tmp");
            Files.writeString(temp, gson.toJson(data));
            try { Files.move(temp, directory.resolve(name), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING); }
            catch (AtomicMoveNotSupportedException ex) { Files.move(temp, directory.resolve(name), StandardCopyOption.REPLACE_EXISTING); }
        } catch (IOException | RuntimeException ex) { warning = "Local settings/history could not be saved. Check folder permissions."; }
    }
}
