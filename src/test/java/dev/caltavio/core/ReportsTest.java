/*
 * Tests Reports.create and Reports.sanitized on failures from failure(), which classifies a
 * CONFIGURATION-stage message in a fixed environment. They check redaction of addresses, URLs,
 * e-mails, IPs and tokens, the Server line, the optional mod list and its cap of 150, namespace
 * matching against installed mods, and the 16000-character report cap.
 */
package dev.caltavio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class ReportsTest {
    /**
     * Also used by LocalStoreTest; the timestamp and server name are fixed, so failures differ
     * only in id, address, message and mods.
     */
    static Models.Failure failure(String id, String address, String original, List<Models.Mod> mods) {
        Models.Environment env = new Models.Environment("1.21.1", "Fabric", "0.16.9", "1.0.0", "21", "Linux", mods);
        Models.Evidence e = ClassifierTest.evidence(Models.Stage.CONFIGURATION, original, List.of(), List.of(), false);
        return new Models.Failure(id, "2026-01-01T00:00:00Z", "My Server", address, env, e, new Classifier().classify(e, env));
    }

    /**
     * Default Settings apart from the two flags under test.
     */
    private static String report(Models.Failure f, boolean includeAddress, boolean includeMods) {
        Settings s = new Settings();
        s.includeAddress = includeAddress;
        s.includeMods = includeMods;
        return Reports.create(f, s);
    }

    /**
     * Holds the server address in two casings, one with a port, an unrelated IP with a port, a
     * URL, an e-mail, a token-like run, a UUID, and identifiers that must come through untouched.
     */
    private static final String MESSAGE = "Kicked by play.example.com (PLAY.example.com:25565) near 10.0.0.7:25565, see https://example.com/x?a=1. "
            + "Mail admin@example.com, token abcdEFGH1234abcdEFGH1234abcdEFGH1234, player 069a79f4-44e9-4726-a5be-fca90e38aaf5; "
            + "keys multiplayer.disconnect.outdated_client, mymod:sync, io.netty.handler.codec.DecoderException, fabric-networking-api-v1 1.21.1";

    @Test void redactsSensitiveTextAndTheAddressUnlessIncluded() {
        String kept = "keys multiplayer.disconnect.outdated_client, mymod:sync, io.netty.handler.codec.DecoderException, fabric-networking-api-v1 1.21.1";
        Models.Failure f = failure("1", "play.example.com:25565", MESSAGE, List.of());
        assertTrue(report(f, false, false).contains("Server: [hidden]\n"));
        // Both echoes of the address become [server address] whatever their case or port, and the
        // UUID also becomes [token], since Privacy gives UUIDs and tokens the same replacement.
        assertTrue(report(f, false, false).contains("Kicked by [server address] ([server address]) near [ip], see [url]. Mail [email], token [token], player [token]; " + kept));
        assertTrue(report(f, true, false).contains("Server: play.example.com:25565\n"));
        // With the address included, both echoes keep their own case and port, while the unrelated
        // IP is still masked.
        assertTrue(report(f, true, false).contains("Kicked by play.example.com (PLAY.example.com:25565) near [ip], see [url]."));
        // A blank address turns off echo masking, but the other rules still redact.
        assertTrue(report(failure("1", " ", MESSAGE, List.of()), false, false).contains("near [ip], see [url]. Mail [email]"));
    }

    @Test void sanitizedMasksTheAddressWhateverTheSetting() {
        Models.Failure stored = Reports.sanitized(failure("1", "play.example.com", "Lost play.example.com", List.of(new Models.Mod("a", "A", "1"))));
        assertEquals("[not stored]", stored.serverAddress());
        assertEquals("Lost [server address]", stored.evidence().original());
        assertEquals(List.of(), stored.environment().mods());
        // The report shows [not stored] even with includeAddress on, because the sanitized failure
        // no longer holds the address.
        assertTrue(report(stored, true, true).contains("Server: [not stored]\n"));
    }

    @Test void modListIsOptionalAndCapped() {
        // 151 mods, one over the cap, so m150 can be checked as dropped.
        List<Models.Mod> mods = IntStream.range(0, 151).mapToObj(i -> new Models.Mod("m" + i, "M" + i, "1")).toList();
        Models.Failure f = failure("1", "a.example.com", "x", mods);
        assertFalse(report(f, false, false).contains("Installed client mods"));
        String listed = report(f, false, true);
        assertTrue(listed.contains("- M149 (m149) 1\n") && !listed.contains("(m150)") && listed.contains("[mod list limited to 150 entries]"));
    }

    @Test void unmatchedNamespacesSkipMinecraftAndInstalledMods() {
        // mymod is installed and minecraft is skipped, leaving only other unmatched.
        String r = report(failure("1", "a.example.com", "Unknown custom payload mymod:sync, minecraft:stone, other:thing", List.of(new Models.Mod("mymod", "My Mod", "2"))), false, false);
        assertTrue(r.contains("Possibly relevant client mods (a reference is not proof of fault):\n- My Mod (mymod) 2\n"));
        assertTrue(r.contains("Unmatched namespaces: other\n"));
    }

    @Test void reportIsCappedAt16000Characters() {
        // 150 mods with 80-character names and a 25000-character message push the report well past
        // the cap.
        List<Models.Mod> mods = IntStream.range(0, 150).mapToObj(i -> new Models.Mod("m" + i, "Mod ".repeat(20), "1")).toList();
        String r = report(failure("1", "a.example.com", "word ".repeat(5000), mods), false, true);
        assertEquals(16000, r.length());
        // The original error is cut first, to 8000 characters (1600 times 'word '), before the
        // whole report is capped.
        assertTrue(r.contains("Original error:\n" + "word ".repeat(1600) + "\n"));
    }
}
