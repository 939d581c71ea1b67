/*
 * End-to-end tests that launch the client through Client.run in a temporary game directory, type
 * commands such as join, kick, drop, click and clipboard, then check the printed screens and the
 * files left in config/caltavio. Client.run returns the block printed before the first command
 * plus one block per command, so s.get(n) is what was shown after the n-th command, counting from
 * 1. Some tests seed settings.json before launch; store gives seeding and the later file checks
 * the same path.
 */
package dev.caltavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job, each driving the stand-in client as a user does. */
class JobsTest {
    /**
     * JUnit gives each test a fresh directory, so settings and history never carry over between
     * tests; only the persistence test reuses it across several launches.
     */
    @TempDir Path game;

    /**
     * Creates the config folder first, so a test can write a seed file before the client has ever
     * run.
     */
    private Path store(String file) throws Exception {
        Files.createDirectories(game.resolve("config/caltavio"));
        return game.resolve("config/caltavio").resolve(file);
    }

    /**
     * Turns includeMods on before launch so the copied report lists mods, then checks the kick's
     * diagnosis (s.get(2)) and the report read back by the clipboard command (s.get(4)).
     */
    private void startsWith(String loader, String loaderLine, String mods) throws Exception {
        Files.writeString(store("settings.json"), "{\"includeMods\": true}");
        List<String> s = Client.run(loader, game, "join A | a.example.com", "kick key:multiplayer.disconnect.outdated_client", "click Copy report", "clipboard");
        assertTrue(s.get(2).contains("Minecraft version mismatch  [Confirmed]\nStage: Handshake"), s.get(2));
        // The Java line is matched against this JVM's java.version, which holds because Client.run
        // starts the child from the same java.home.
        assertTrue(s.get(4).contains("Minecraft: 1.21.1 (stand-in)\nLoader: " + loaderLine + "\nConnection Doctor: 1.0.0\nJava: " + System.getProperty("java.version")), s.get(4));
        assertTrue(s.get(4).contains("Installed client mods:\n" + mods), s.get(4));
    }

    @Test void startsUnderFabric() throws Exception {
        startsWith("fabric", "Fabric 0.16.9 (stand-in)", "- Connection Doctor (caltavio) 1.0.0\n- Fabric Loader (fabricloader) 0.16.9 (stand-in)\n- Minecraft (minecraft) 1.21.1 (stand-in)\n");
    }

    @Test void startsUnderNeoForge() throws Exception {
        startsWith("neoforge", "NeoForge 21.1.77 (stand-in)", "- Connection Doctor (caltavio) 1.0.0\n- Minecraft (minecraft) 1.21.1 (stand-in)\n- NeoForge (neoforge) 21.1.77 (stand-in)\n");
    }

    /**
     * Walks the login through each tracked stage in order, then records a decode error before the
     * kick; s.get(12) is the screen after the kick and s.get(14) the copied report.
     */
    @Test void diagnosesWhatTheMixinsTracked() throws Exception {
        List<String> s = Client.run("fabric", game, "join A | a.example.com", "hello", "query mymod:login", "accept", "registry", "pack",
                "packstatus successfully_loaded", "payload mymod:sync", "finish", "login", "error Failed to decode packet mymod:sync",
                "kick Kicked for invalid data", "click Copy report", "clipboard");
        assertTrue(s.get(12).contains("Network packet error  [Very likely]\nStage: Normal gameplay"), s.get(12));
        // The join adds two progress lines and the query two (the query and its channel); every
        // other tracked command adds one, in command order. The two blank lines after the
        // exception chain belong to the expected layout.
        assertTrue(s.get(14).contains("""
                Exception chain:
                - java.lang.RuntimeException: Failed to decode packet mymod:sync


                Observed progress:
                - Connection attempt started
                - Login listener installed
                - Server sent authentication/encryption request
                - Server sent a login query
                - Login networking channel: mymod:login
                - Server accepted login; configuration started
                - Server sent registry data
                - Server requested a resource pack
                - Resource-pack status: SUCCESSFULLY_LOADED
                - Received custom payload: mymod:sync
                - Configuration completed
                - Client processed the world login packet
                """), s.get(14));
        // No installed mod (caltavio, fabricloader, minecraft) owns the mymod namespace, so it is
        // listed as unmatched.
        assertTrue(s.get(14).contains("identifiers (not necessarily channels):\n- mymod:sync\n"), s.get(14));
        assertTrue(s.get(14).contains("Unmatched namespaces: mymod\n"), s.get(14));
        // Shows the diagnosis reached history.json, not just the screen.
        assertTrue(Files.readString(store("history.json")).contains("\"category\": \"PACKET\""));
    }

    @Test void diagnosisScreenButtons() throws Exception {
        // The kick text holds the server address with its port, a URL and forty repeats of a
        // sentence, exercising address masking, URL redaction and paging of a long report.
        List<String> s = Client.run("fabric", game, "join A | 10.0.0.5:25565",
                "kick Banned from 10.0.0.5:25565, appeal at https://example.com/appeal. " + "Read the rules. ".repeat(40),
                "click Copy report", "clipboard", "click Copy error", "clipboard",
                "click Technical details", "click Next", "scroll 1", "click Previous", "click Hide details",
                "click Original screen", "click Back to server list",
                "join A | 10.0.0.5:25565", "drop Timed out", "click Reconnect", "drop Timed out", "click Server list",
                "join A | 10.0.0.5:25565", "drop Timed out", "esc");
        assertTrue(s.get(2).contains("[Reconnect] [Copy report] [Technical details] [Copy error] [Original screen] [Server list]"), s.get(2));
        // Clicking Copy report relabels that button Copied on the redrawn screen.
        assertTrue(s.get(3).contains("[Copied] [Technical details]"), s.get(3));
        assertTrue(s.get(4).contains("Server: [hidden]") && s.get(4).contains("Banned from [server address], appeal at [url]"), s.get(4));
        // Splitting at the first screen header keeps only the clipboard dump, so the redrawn
        // screen below it is not checked here.
        assertFalse(s.get(4).split("\n== ")[0].contains("10.0.0.5"), s.get(4));
        // Copy error copies the redacted original message alone, not the whole report.
        assertTrue(s.get(6).startsWith("clipboard\nClipboard:\nBanned from [server address], appeal at [url]. Read"), s.get(6));
        assertTrue(s.get(7).contains("Connection Doctor Report") && s.get(7).contains("1-29 / ") && s.get(7).contains("[Previous (inactive)] [Next]"), s.get(7));
        // One Next reaches the last page, so Next goes inactive there.
        assertTrue(s.get(8).contains("[Previous] [Next (inactive)]"), s.get(8));
        // After scroll 1 the view sits at neither end, so both buttons are active.
        assertTrue(s.get(9).contains("[Previous] [Next]"), s.get(9));
        assertTrue(s.get(10).contains("1-29 / "), s.get(10));
        assertTrue(s.get(11).contains("Server rejected connection  [Confirmed]") && s.get(11).contains("[Technical details]"), s.get(11));
        // Original screen shows the game's own disconnect screen with the message unredacted.
        assertTrue(s.get(12).contains("== Disconnected ==\nBanned from 10.0.0.5:25565, appeal at https://example.com/appeal.") && s.get(12).contains("[Back to server list]"), s.get(12));
        assertTrue(s.get(13).contains("== Play Multiplayer =="), s.get(13));
        assertTrue(s.get(15).contains("Connection timed out"), s.get(15));
        // Reconnect starts a new attempt with the same server, so the second drop gets a fresh
        // diagnosis.
        assertTrue(s.get(16).contains("== Connecting to the server..."), s.get(16));
        assertTrue(s.get(17).contains("Connection timed out"), s.get(17));
        assertTrue(s.get(18).contains("== Play Multiplayer =="), s.get(18));
        // Escape leaves the diagnosis screen for the server list, just as the Server list button
        // does.
        assertTrue(s.get(21).contains("== Play Multiplayer =="), s.get(21));
    }

    /**
     * Two failures are recorded, then the history hub opened from the CD button shows them newest
     * first, so entry 1 is the later Second server.
     */
    @Test void historyHub() throws Exception {
        List<String> s = Client.run("fabric", game, "join First | a.example.com", "drop key:disconnect.timeout", "click Server list",
                "join Second | b.example.com", "kick key:multiplayer.disconnect.server_full", "click Server list",
                "click CD", "click Older error", "click Open report", "click Back", "click Newer error", "click Clear history", "click Back");
        assertTrue(s.get(7).contains("Entry 1 of 2\n") && s.get(7).contains("Second\n\nServer rejected connection [Confirmed]"), s.get(7));
        // On the newest entry Newer error is inactive.
        assertTrue(s.get(7).contains("[Newer error (inactive)] [Open report] [Older error] [Settings] [About] [Clear history] [Back]"), s.get(7));
        assertTrue(s.get(8).contains("Entry 2 of 2\n") && s.get(8).contains("First\n\nConnection timed out") && s.get(8).contains("[Newer error] [Open report] [Older error (inactive)]"), s.get(8));
        // A report opened from history has Reconnect inactive and adds a Back button beside Server
        // list.
        assertTrue(s.get(9).contains("Connection timed out  [Confirmed]") && s.get(9).contains("[Reconnect (inactive)]") && s.get(9).contains("[Back] [Server list]"), s.get(9));
        // Back returns to the entry the report was opened from.
        assertTrue(s.get(10).contains("Entry 2 of 2\n"), s.get(10));
        assertTrue(s.get(11).contains("Entry 1 of 2\n"), s.get(11));
        // Clear history empties the list and disables Open report; history.json then holds an
        // empty JSON array.
        assertTrue(s.get(12).contains("No saved connection failures.") && s.get(12).contains("[Open report (inactive)]"), s.get(12));
        assertTrue(s.get(13).contains("== Play Multiplayer =="), s.get(13));
        assertEquals("[]", Files.readString(store("history.json")));
    }

    @Test void settingsTakeEffectAndAreSaved() throws Exception {
        List<String> s = Client.run("fabric", game, "join A | a.example.com", "kick key:multiplayer.disconnect.kicked", "click Server list",
                "click CD", "click Settings", "click Show confidence", "click Show suggestions", "click Expand details",
                "click Include server address", "click List installed mods", "click Diagnostic logging", "click History limit", "click Done", "click Back",
                "join B | b.example.com", "kick key:multiplayer.disconnect.kicked", "click Hide details", "click Copy report", "clipboard",
                "click Server list", "click CD", "click Settings", "click Save history", "click Enhanced screen", "click Done", "click Back",
                "join C | c.example.com", "kick key:multiplayer.disconnect.kicked");
        // One click on History limit sets it to 50; every other clicked option flips.
        assertTrue(s.get(12).contains("[History limit: 50]") && s.get(12).contains("[Diagnostic logging: On] [Show confidence: Off] [Show suggestions: Off]"), s.get(12));
        // With diagnostic logging on, the kick prints a log line with category, confidence and
        // stage.
        assertTrue(s.get(16).contains("[Connection Doctor] Disconnect: category=REJECTED, confidence=CONFIRMED, stage=HANDSHAKE"), s.get(16));
        // Expand details makes the kick open straight into the report view, which is why the next
        // command is Hide details.
        assertTrue(s.get(16).contains("Connection Doctor Report") && s.get(16).contains("[Hide details]"), s.get(16));
        // With confidence and suggestions off, the summary drops the confidence tag and the 'What
        // you can try' section.
        assertTrue(s.get(17).contains("Server rejected connection\nStage: Handshake") && !s.get(17).contains("What you can try"), s.get(17));
        assertTrue(s.get(19).contains("Server: b.example.com") && s.get(19).contains("Installed client mods:"), s.get(19));
        // With the enhanced screen off, the third kick shows the game's own Disconnected screen.
        assertTrue(s.get(28).contains("== Disconnected =="), s.get(28));
        // Turning Save history off leaves an empty array, although two failures were recorded
        // earlier.
        assertEquals("[]", Files.readString(store("history.json")));
        // The whole file text is compared, so the field order, the two-space indent and every
        // value must match exactly.
        assertEquals("""
                {
                  "enhancedScreen": false,
                  "saveHistory": false,
                  "maxHistory": 50,
                  "expandTechnical": true,
                  "includeMods": true,
                  "includeAddress": true,
                  "diagnosticLogging": true,
                  "showConfidence": false,
                  "showSuggestions": false
                }""", Files.readString(store("settings.json")));
    }

    /**
     * Runs under NeoForge with no connection at all: the hub and About page open straight from the
     * CD button, and Back returns to the hub.
     */
    @Test void aboutPage() throws Exception {
        List<String> s = Client.run("neoforge", game, "click CD", "click About", "click Back");
        assertTrue(s.get(2).contains("== About Connection Doctor ==") && s.get(2).contains("100% client-side.") && s.get(2).contains("[Back]"), s.get(2));
        assertTrue(s.get(3).contains("Recent connection errors"), s.get(3));
    }

    /**
     * Three launches share one game directory: the first records a failure and flips Show
     * confidence, the second (under the other loader) reads both back, and the third starts from a
     * broken settings file and a bad history file.
     */
    @Test void settingsAndHistoryPersistAndBadFilesFallBack() throws Exception {
        Client.run("fabric", game, "join A | a.example.com", "kick key:multiplayer.disconnect.kicked", "click Server list", "click CD", "click Settings", "click Show confidence");
        List<String> s = Client.run("neoforge", game, "click CD", "click Open report");
        assertTrue(s.get(1).contains("Entry 1 of 1\n"), s.get(1));
        // No confidence tag follows the category, so the change from the previous run was saved
        // although Done was never clicked.
        assertTrue(s.get(2).contains("Server rejected connection\nStage: Handshake"), s.get(2));
        Files.writeString(store("settings.json"), "{not json");
        // 8,000,001 zero bytes, which the hub treats as unreadable history and replaces with a new
        // one.
        Files.write(store("history.json"), new byte[8_000_001]);
        s = Client.run("fabric", game, "click CD", "click Settings");
        assertTrue(s.get(1).contains("No saved connection failures.") && s.get(1).contains("History could not be read; a new local history will be used."), s.get(1));
        // Invalid settings JSON falls back to defaults, where Show confidence is On.
        assertTrue(s.get(2).contains("[Show confidence: On]"), s.get(2));
    }
}
