package dev.caltavio.core;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Redaction and length caps for text that leaves the screen: copied reports, copied errors and
 * stored history.
 */
public final class Privacy {
    private Privacy() {}

    /**
     * URLs, e-mail addresses, IPv4 addresses (with an optional port), UUIDs and token-like runs of
     * 32 or more base64 characters with a digit among them, such as session tokens and hashes.
     * Translation keys, namespaced identifiers, mod IDs, class names and versions such as 1.21.1
     * do not match.
     */
    private static final List<Pattern> SENSITIVE = List.of(
            Pattern.compile("(?i)\\b[a-z][a-z0-9+.-]*://\\S*[^\\s.,;:!?)]"),
            Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"),
            Pattern.compile("\\b(\\d{1,3}\\.){3}\\d{1,3}\\b(:\\d+)?"),
            Pattern.compile("(?i)\\b[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\\b|(?<![a-z0-9+/=])(?=[a-z+/=]*\\d)[a-z0-9+/=]{32,}"));
    private static final List<String> REPLACEMENTS = List.of("[url]", "[email]", "[ip]", "[token]");

    /**
     * Cuts text to at most max characters.
     */
    public static String limit(String text, int max) { return text.length() <= max ? text : text.substring(0, max); }

    /**
     * Redacts sensitive-looking strings. Every echo of the server address, with or without its
     * port, is masked unless includeAddress is true, in which case it is kept as written and the
     * rules above leave it alone. A blank address masks nothing.
     */
    public static String clean(String text, String serverAddress, boolean includeAddress) {
        // A null or blank address still gets the general rules.
        if (serverAddress == null || serverAddress.isBlank()) return redact(text);
        // A trailing port is dropped so both forms match: "play.example.com:25565" gives host
        // "play.example.com", which then matches "PLAY.example.com:25565" too.
        String host = serverAddress.strip().replaceFirst(":\\d+$", "");
        // Quoted so the dots in the host match only dots.
        Matcher echo = Pattern.compile(Pattern.quote(host) + "(:\\d+)?", Pattern.CASE_INSENSITIVE).matcher(text);
        StringBuilder b = new StringBuilder();
        int from = 0;
        while (echo.find()) {
            b.append(redact(text.substring(from, echo.start()))).append(includeAddress ? echo.group() : "[server address]");
            from = echo.end();
        }
        return b.append(redact(text.substring(from))).toString();
    }

    private static String redact(String text) {
        // The rules run in list order and each replacement shares its rule's index. The URL rule
        // comes first, so a host inside a URL goes with the whole URL.
        for (int i = 0; i < SENSITIVE.size(); i++) text = SENSITIVE.get(i).matcher(text).replaceAll(REPLACEMENTS.get(i));
        return text;
    }
}
