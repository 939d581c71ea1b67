/*
 * Unit tests of Classifier.classify: each builds LOGIN-stage Evidence from a message, translation
 * keys, exception strings and a server-rejection flag, classifies it against a fixed environment,
 * and checks category and confidence together. The cases pin the rule order: translation keys
 * first, then the rejection flag when no exception was recorded, then text patterns in a fixed
 * precedence, with UNKNOWN as the fallback.
 */
package dev.caltavio.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClassifierTest {
    /**
     * The mod ids mymod and my overlap as prefixes, so relevant-mod matching must be exact: only
     * mymod is picked for mymod:sync.
     */
    static final Models.Environment ENV = new Models.Environment("1.21.1", "Fabric", "0.16.9", "1.0.0", "21", "Linux",
            List.of(new Models.Mod("mymod", "My Mod", "2.0"), new Models.Mod("my", "My", "1.0")));

    static Models.Evidence evidence(Models.Stage stage, String original, List<String> keys, List<String> exceptions, boolean rejection) {
        return new Models.Evidence(stage, original, keys, exceptions, List.of(), rejection);
    }

    private static Models.Diagnosis classify(String original, List<String> keys, List<String> exceptions, boolean rejection) {
        return new Classifier().classify(evidence(Models.Stage.LOGIN, original, keys, exceptions, rejection), ENV);
    }

    private static void assertResult(Models.Category category, Models.Confidence confidence, Models.Diagnosis d) {
        // Comparing one combined string shows both fields on failure, with the explanation as the
        // message.
        assertEquals(category + " " + confidence, d.category() + " " + d.confidence(), d.explanation());
    }

    @Test void translationKeysComeBeforeText() {
        // The banned key wins over 'Outdated client' and 'timed out' in the text, so keys are
        // consulted before any text rule.
        assertResult(Models.Category.REJECTED, Models.Confidence.CONFIRMED, classify("Outdated client! timed out", List.of("multiplayer.disconnect.banned"), List.of(), false));
        assertResult(Models.Category.VERSION, Models.Confidence.CONFIRMED, classify("Read timed out", List.of("multiplayer.disconnect.outdated_server"), List.of(), false));
        // Keys are compared case-sensitively, so a wrongly cased key falls through to the text rules.
        assertResult(Models.Category.TIMEOUT, Models.Confidence.LIKELY, classify("Read timed out", List.of("disconnect.loginfailedinfo.invalidsession"), List.of(), false));
    }

    @Test void textRulesFollowTheirOrder() {
        // The message contains both a username-verification phrase and 'timed out'; AUTH winning
        // shows the auth rule is tried before the timeout rule.
        assertResult(Models.Category.AUTH, Models.Confidence.LIKELY, classify("Failed to verify username: timed out", List.of(), List.of(), false));
        assertResult(Models.Category.REGISTRY, Models.Confidence.LIKELY, classify("Unknown registry entry in custom payload", List.of(), List.of(), false));
        // The match comes from the exception string, not the message, and gives MOD only POSSIBLE
        // confidence.
        assertResult(Models.Category.MOD, Models.Confidence.POSSIBLE, classify("Disconnected", List.of(), List.of("io.netty.handler.codec.DecoderException: Unknown custom payload"), false));
        assertResult(Models.Category.PACKET, Models.Confidence.LIKELY, classify("DecoderException: read timed out", List.of(), List.of(), false));
        assertResult(Models.Category.HANDSHAKE, Models.Confidence.POSSIBLE, classify("Handshake failed: connection reset", List.of(), List.of(), false));
        // The timeout explanation names the evidence stage, so RESOURCE_PACK reads 'during
        // resource-pack handling'.
        assertEquals("The connection stopped responding during resource-pack handling. The client cannot tell whether the server or network caused this.",
                new Classifier().classify(evidence(Models.Stage.RESOURCE_PACK, "", List.of("disconnect.timeout"), List.of(), false), ENV).explanation());
    }

    @Test void serverRejectionIsTrustedOnlyWithoutExceptions() {
        assertResult(Models.Category.REJECTED, Models.Confidence.CONFIRMED, classify("Read timed out", List.of(), List.of(), true));
        // The same flag is ignored once an exception is present, and the message falls through to
        // the timeout rule.
        assertResult(Models.Category.TIMEOUT, Models.Confidence.LIKELY, classify("Read timed out", List.of(), List.of("java.net.SocketTimeoutException: Read timed out"), true));
    }

    @Test void identifiersAndRelevantModsOnlyForContentCategories() {
        // Only lowercase namespace:path tokens count: the URL, host:port, the capitalised pair and
        // the one after a slash are skipped, and the repeated mymod:sync is kept once in
        // first-seen order.
        Models.Diagnosis mod = classify("Unknown custom payload mymod:sync from https://x.org, host:25565, Other:Thing, a/b:c, minecraft:stone mymod:sync", List.of(), List.of(), false);
        assertEquals(List.of("mymod:sync", "minecraft:stone"), mod.identifiers());
        assertEquals(List.of(ENV.mods().getFirst()), mod.relevantMods());
        // A timeout is not a content category, so the same identifier is not collected.
        assertEquals(List.of(), classify("mymod:sync timed out", List.of(), List.of(), false).identifiers());
    }

    @Test void fallbackIsUnknown() {
        Models.Diagnosis d = classify("Something odd mymod:sync", List.of(), List.of(), false);
        assertResult(Models.Category.UNKNOWN, Models.Confidence.UNKNOWN, d);
        // UNKNOWN reports no relevant mods, although the message names mymod:sync.
        assertEquals(List.of(), d.relevantMods());
    }
}
