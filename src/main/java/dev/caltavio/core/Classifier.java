/*
 * Sorts a failed connection into a category with a confidence level, an explanation and suggested
 * actions, using the captured evidence and the client environment. classify runs one ordered chain
 * of checks and returns on the first hit. Exact translation keys give CONFIRMED results, then a
 * bare server rejection. After that, substring matches on lowercased text give LIKELY or POSSIBLE,
 * and UNKNOWN is the fallback. Every branch ends in result, which also pulls namespaced
 * identifiers out of the text and links them to installed mods.
 */
package dev.caltavio.core;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Classifier {
    /**
     * Finds lowercase namespace:path tokens such as mymod:items/gear. The lookbehind refuses a
     * start inside a longer token, so in Foo:bar no match begins at the o because F precedes it,
     * and the uppercase F is outside the character class.
     */
    private static final Pattern IDENTIFIER = Pattern.compile("(?<![a-zA-Z0-9_./:])([a-z0-9_.-]+:[a-z0-9_./-]+)");

    /**
     * Message and exception text are joined and lowercased with Locale.ROOT, so every substring
     * check below is case-insensitive and does not depend on the user's locale. Translation keys
     * are not lowercased and must match exactly, which is why the key lists keep mixed case such
     * as loginFailedInfo.
     */
    public Models.Diagnosis classify(Models.Evidence e, Models.Environment env) {
        String text = (e.original() + " " + String.join(" ", e.exceptions())).toLowerCase(Locale.ROOT);
        Set<String> keys = new HashSet<>(e.translationKeys());
        // Checks run in order and the first match returns, so position sets priority: evidence
        // holding both a ban key and disconnect.timeout is reported as REJECTED, not TIMEOUT.
        if (key(keys, "multiplayer.disconnect.banned", "multiplayer.disconnect.banned.reason", "multiplayer.disconnect.banned.expiration", "multiplayer.disconnect.not_whitelisted", "multiplayer.disconnect.server_full", "multiplayer.disconnect.kicked")) return result(Models.Category.REJECTED, Models.Confidence.CONFIRMED, "The server declined this connection. Read its original message below.", e, env, "Follow the server's message or contact its staff.");
        if (key(keys, "multiplayer.disconnect.outdated_client", "multiplayer.disconnect.outdated_server", "multiplayer.disconnect.incompatible")) return version(Models.Confidence.CONFIRMED, e, env);
        if (key(keys, "disconnect.loginFailedInfo.invalidSession", "disconnect.loginFailedInfo.serversUnavailable", "multiplayer.disconnect.unverified_username", "multiplayer.disconnect.authservers_down", "disconnect.loginFailedInfo.insufficientPrivileges")) return auth(Models.Confidence.CONFIRMED, e, env);
        if (key(keys, "multiplayer.requiredTexturePrompt.disconnect", "multiplayer.disconnect.missing_required_resource_pack", "disconnect.resourcePack")) return pack(Models.Confidence.CONFIRMED, text, e, env);
        if (key(keys, "disconnect.timeout", "multiplayer.disconnect.slow_login")) return timeout(Models.Confidence.CONFIRMED, e, env);
        if (key(keys, "disconnect.unknownHost")) return result(Models.Category.UNREACHABLE, Models.Confidence.CONFIRMED, "Minecraft could not resolve the server address.", e, env, "Check the address for typing mistakes.", "Check your DNS or internet connection.");
        if (key(keys, "disconnect.endOfStream", "disconnect.closed")) return result(Models.Category.LOST, Models.Confidence.CONFIRMED, "The network connection closed. This message alone does not identify what caused it.", e, env, "Try reconnecting.", "Check whether other players or servers are affected.");
        // A server rejection with no exception attached counts as confirmed even without a known
        // key; it comes after the key checks so a recognised key still picks the more specific
        // category.
        if (e.serverRejection() && e.exceptions().isEmpty()) return result(Models.Category.REJECTED, Models.Confidence.CONFIRMED, "The server ended or rejected the connection. Its message is shown below; Connection Doctor cannot verify custom server claims.", e, env, "Follow the server's message or contact its staff.");

        // From here on only message text is used, so results are at most LIKELY. Order still
        // decides overlaps: for a message reading timed out while downloading resource pack, the
        // pack check fires before the timeout check and the result is PACK.
        if (has(text, "outdated client", "outdated server", "incompatible protocol", "unsupported protocol version", "incompatible client")) return version(Models.Confidence.LIKELY, e, env);
        if (has(text, "invalid session", "failed to verify username", "failed to verify profile", "authentication servers", "session expired", "authentication service", "invalid public key", "missing profile public key")) return auth(Models.Confidence.LIKELY, e, env);
        if (has(text, "not whitelisted", "not white-listed", "you are banned", "server is full", "kicked by", "not allowed to join")) return result(Models.Category.REJECTED, Models.Confidence.LIKELY, "The message indicates that the server declined access. Its original message is shown below.", e, env, "Follow the server's message or contact its staff.");
        if (has(text, "resource pack", "resourcepack", "resource_pack", "texture pack")) return pack(Models.Confidence.LIKELY, text, e, env);
        // Registry is checked before mod networking, so an error naming both a registry and a
        // custom payload is reported as REGISTRY with LIKELY rather than MOD with POSSIBLE.
        if (has(text, "registry", "registries", "unbound values", "unknown entity type", "unknown block", "unknown item", "unknown component")) return result(Models.Category.REGISTRY, Models.Confidence.LIKELY, "The error refers to game content or registries that could not be read or matched. Different mod or datapack versions are possible causes.", e, env, "Use the server's expected modpack version.", "Ask whether server mods or datapacks changed recently.");
        if (has(text, "unknown custom payload", "unsupported channel", "unknown channel", "unregistered channel", "mismatched mod", "mod mismatch", "missing mods", "incompatible mod", "custom payload", "custom_payload")) return result(Models.Category.MOD, Models.Confidence.POSSIBLE, "The error references mod or custom networking data. A missing mod, a different modpack version, or incompatible networking could be involved.", e, env, "Use the server's official modpack and version.", "Undo mods you manually updated or removed.");
        // Only reached when no mod-networking phrase matched; an error containing both
        // decoderexception and custom_payload ends in MOD instead.
        if (has(text, "decoderexception", "encoderexception", "failed to decode", "failed to encode", "bad packet", "malformed packet", "packet too large", "unexpected packet", "invalid packet", "larger than protocol maximum")) return result(Models.Category.PACKET, Models.Confidence.LIKELY, "Your client could not read or write network packet data. This can involve incompatible versions, mods, or invalid data; the error alone does not identify the cause.", e, env, "Check the server's required Minecraft and modpack versions.", "Share the report with the server or modpack support team.");
        if (has(text, "timed out", "timeout", "time out")) return timeout(Models.Confidence.LIKELY, e, env);
        if (has(text, "unknownhostexception", "unknown host", "connection refused", "no route to host", "network is unreachable")) return result(Models.Category.UNREACHABLE, Models.Confidence.LIKELY, "Your client could not reach the server address. The address, server availability, DNS, or network may be responsible.", e, env, "Check the server address and whether the server is online.", "Try another server to check your connection.");
        if (has(text, "encryption", "cipher", "handshake", "secretkey", "cryptographic")) return result(Models.Category.HANDSHAKE, Models.Confidence.POSSIBLE, "The error mentions the early connection or encryption setup. The client cannot determine the specific cause from this alone.", e, env, "Check the server's supported Minecraft version.", "Try reconnecting and share the report if it repeats.");
        // disconnect.endofstream catches the lowercased key when it appears only in the message
        // text and not among the extracted keys.
        if (has(text, "connection reset", "broken pipe", "end of stream", "connection closed", "disconnect.endofstream")) return result(Models.Category.LOST, Models.Confidence.LIKELY, "The network connection closed unexpectedly. This does not tell us whether the server, client, or network caused it.", e, env, "Try reconnecting.", "Check whether other players or servers are affected.");
        return result(Models.Category.UNKNOWN, Models.Confidence.UNKNOWN, "Connection Doctor could not confidently identify the cause. The original error and observed stage may help support investigate.", e, env, "Copy the report when asking the server or modpack support team for help.");
    }

    private Models.Diagnosis version(Models.Confidence c, Models.Evidence e, Models.Environment env) { return result(Models.Category.VERSION, c, "Your client is running Minecraft " + env.minecraft() + ". The error indicates an incompatible protocol; the server's exact version is not established here.", e, env, "Launch the Minecraft version required by the server.", "If you use a protocol translation mod, check its server compatibility."); }
    private Models.Diagnosis auth(Models.Confidence c, Models.Evidence e, Models.Environment env) { return result(Models.Category.AUTH, c, "Minecraft could not complete the account or session checks needed to join. Your session may have expired, or authentication may be unavailable.", e, env, "Restart Minecraft; sign back into your launcher if needed.", "If authentication services are unavailable, try again later."); }
    /**
     * The wording comes from the first group that hits: downloading contains load as well as
     * download, but the download group is tested first, so it yields downloading or verifying
     * rather than applying.
     */
    private Models.Diagnosis pack(Models.Confidence c, String text, Models.Evidence e, Models.Environment env) { String part = has(text, "download", "http", "hash") ? "downloading or verifying" : has(text, "apply", "load", "reload") ? "applying" : "accepting or handling"; return result(Models.Category.PACK, c, "The connection failed while " + part + " a server resource pack. A required pack may have been declined or could not be used.", e, env, "Allow the server's required resource pack if you trust the server.", "Retry; if it fails again, ask the server owner to check the pack."); }
    /**
     * Named stages get their own sentence; the default covers the rest through the stage label, so
     * RESOURCE_PACK gives during resource-pack handling. The switch reads e.stage() directly, so
     * the stage must be non-null.
     */
    private Models.Diagnosis timeout(Models.Confidence c, Models.Evidence e, Models.Environment env) { String s; switch (e.stage()) { case CONNECTING, HANDSHAKE -> s = "The connection did not complete before the timeout."; case AUTHENTICATION, LOGIN -> s = "The server stopped responding while your client was logging in."; case PLAY -> s = "Your connection stopped responding after joining the server."; case UNKNOWN -> s = "The connection did not respond before the timeout."; default -> s = "The connection stopped responding during " + e.stage().label.toLowerCase(Locale.ROOT) + "."; } return result(Models.Category.TIMEOUT, c, s + " The client cannot tell whether the server or network caused this.", e, env, "Try reconnecting and check whether the server is online.", "Try another server to check your internet connection."); }

    /**
     * Identifiers are extracted only for MOD, REGISTRY and PACKET results, from the original-case
     * text, so the lowercase-only pattern skips capitalised tokens. A LinkedHashSet keeps
     * first-seen order and drops repeats.
     */
    private Models.Diagnosis result(Models.Category category, Models.Confidence confidence, String explanation, Models.Evidence e, Models.Environment env, String... actions) {
        Set<String> ids = new LinkedHashSet<>();
        if (EnumSet.of(Models.Category.MOD, Models.Category.REGISTRY, Models.Category.PACKET).contains(category)) {
            Matcher matcher = IDENTIFIER.matcher(e.original() + " " + String.join(" ", e.exceptions()));
            while (matcher.find() && ids.size() < 12) {
                String id = matcher.group(1);
                // Skip URL schemes and host:port style matches
                if (!id.startsWith("http:") && !id.startsWith("https:") && !id.substring(id.indexOf(':') + 1).matches("\\d+")) ids.add(id);
            }
        }
        // A mod counts as relevant when some identifier starts with its id plus a colon, so id
        // create matches create:belt but not createaddon:belt. For other categories ids is empty,
        // so this list is empty too.
        List<Models.Mod> mods = env.mods().stream().filter(m -> ids.stream().anyMatch(id -> id.startsWith(m.id() + ":"))).toList();
        // List.of rejects null entries, so every action string passed in must be non-null; both
        // lists come back unmodifiable.
        return new Models.Diagnosis(category, confidence, explanation, List.of(actions), List.copyOf(ids), mods);
    }

    /**
     * Plain substring test, so callers must pass already-lowercased text and lowercase phrases.
     */
    private boolean has(String text, String... values) { return Arrays.stream(values).anyMatch(text::contains); }
    private boolean key(Set<String> keys, String... values) { return Arrays.stream(values).anyMatch(keys::contains); }
}
