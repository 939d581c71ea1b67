/*
 * Tests LocalStore against a temporary folder: how it reads settings.json and history.json on
 * construction, falls back with a warning when either is bad, and keeps history newest first, free
 * of repeated ids and within the limit. A fresh LocalStore re-reads both files, which is how the
 * tests see what was saved.
 */
package dev.caltavio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalStoreTest {
    @TempDir Path dir;

    private static Models.Failure failure(String id) { return ReportsTest.failure(id, "a.example.com", "Lost a.example.com", List.of()); }

    private static List<String> ids(LocalStore store) { return store.history().stream().map(Models.Failure::id).toList(); }

    @Test void badFilesGiveDefaultsAndAWarning() throws Exception {
        // 500 ends up as 100 while the valid showConfidence false is kept, so a bad field does not
        // discard the rest of the settings.
        Files.writeString(dir.resolve("settings.json"), "{\"maxHistory\": 500, \"showConfidence\": false}");
        // The second entry has only an id and is skipped; the first still loads.
        Files.writeString(dir.resolve("history.json"), "[" + new com.google.gson.Gson().toJson(Reports.sanitized(failure("1"))) + ", {\"id\": \"2\"}]");
        LocalStore store = new LocalStore(dir);
        assertEquals(100, store.settings().maxHistory);
        assertFalse(store.settings().showConfidence);
        assertEquals(List.of("1"), ids(store));
        assertEquals("Some unreadable history entries were skipped.", store.warning());

        // 32 KiB of spaces before a valid {} is enough to make the settings unreadable, so
        // showConfidence returns to its default.
        Files.writeString(dir.resolve("settings.json"), " ".repeat(32 * 1024) + "{}");
        Files.writeString(dir.resolve("history.json"), "{not a list");
        store = new LocalStore(dir);
        assertTrue(store.settings().showConfidence);
        assertEquals(List.of(), store.history());
        // Both files are bad, yet the history message is the one reported.
        assertEquals("History could not be read; a new local history will be used.", store.warning());

        Files.delete(dir.resolve("history.json"));
        // A missing history file is not an error, so the settings warning now shows.
        assertEquals("Settings could not be read; defaults are in use.", new LocalStore(dir).warning());
    }

    @Test void historyIsNewestFirstTrimmedAndFreeOfDuplicates() {
        LocalStore store = new LocalStore(dir);
        store.settings().maxHistory = 2;
        // The repeated 2 is stored once and the limit of 2 drops the oldest, leaving 3 then 2; the
        // limit is read from the live settings, so no save was needed.
        for (String id : List.of("1", "2", "2", "3")) store.add(failure(id));
        assertEquals(List.of("3", "2"), ids(store));
        store.settings().maxHistory = 1;
        store.saveSettings();
        // After saving a limit of 1, a reload yields only the newest entry.
        assertEquals(List.of("3"), ids(new LocalStore(dir)));
        store.settings().maxHistory = 0;
        store.saveSettings();
        store.add(failure("4"));
        // A limit of 0 keeps nothing, not even the entry just added.
        assertEquals(List.of(), ids(new LocalStore(dir)));
    }

    @Test void historyOffWipesAndStoresNothing() throws Exception {
        LocalStore store = new LocalStore(dir);
        store.add(failure("1"));
        store.settings().saveHistory = false;
        store.saveSettings();
        // With saving off, the earlier entry is wiped and this one is not stored.
        store.add(failure("2"));
        assertEquals("[]", Files.readString(dir.resolve("history.json")));
        // A history file written while saving is off is ignored on load and overwritten with an
        // empty array.
        Files.writeString(dir.resolve("history.json"), "[" + new com.google.gson.Gson().toJson(failure("3")) + "]");
        assertEquals(List.of(), new LocalStore(dir).history());
        assertEquals("[]", Files.readString(dir.resolve("history.json")));
    }
}
