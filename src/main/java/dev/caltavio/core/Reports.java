/*
 * Turns a recorded failure into a shareable text report, and into a reduced copy fit for local
 * storage. create writes a header, the non-empty sections and fixed closing lines. It then passes
 * the whole text through Privacy.clean with the server address and caps it at 16000 characters.
 * sanitized rebuilds each record with every string cleaned and length-limited, the address
 * replaced by a placeholder and the installed mod list dropped.
 */
package dev.caltavio.core;

import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;

public final class Reports {
    private Reports() {}

    public static String create(Models.Failure f, Settings settings) {
        Models.Environment env = f.environment(); Models.Diagnosis d = f.diagnosis(); Models.Evidence e = f.evidence();
        StringBuilder b = new StringBuilder("Connection Doctor Report\n");
        b.append("Minecraft: ").append(env.minecraft()).append("\nLoader: ").append(env.loader()).append(' ').append(env.loaderVersion()).append("\nConnection Doctor: ").append(env.doctor()).append("\nJava: ").append(env.javaVersion()).append("\nOS: ").append(env.os()).append("\nTime: ").append(f.time())
                .append("\nServer: ").append(settings.includeAddress ? f.serverAddress() : "[hidden]").append("\nStage: ").append(e.stage().label).append("\nCategory: ").append(d.category().label).append("\nConfidence: ").append(d.confidence().label)
                .append("\n\n").append(d.explanation()).append("\n\nOriginal error:\n").append(Privacy.limit(e.original(), 8000));
        section(b, "Exception chain", e.exceptions()); section(b, "Observed progress", e.observations()); section(b, "Translation keys", e.translationKeys());
        section(b, "Referenced resource identifiers (not necessarily channels)", d.identifiers());
        section(b, "Possibly relevant client mods (a reference is not proof of fault)", d.relevantMods().stream().map(Reports::mod).toList());
        if (!env.mods().isEmpty()) {
            // Namespaces are the text before the first colon, with repeats removed. With
            // identifiers foo:a, foo:b and minecraft:stone and no installed mod foo, only foo is
            // listed.
            List<String> unmatched = d.identifiers().stream().map(id -> id.substring(0, id.indexOf(':'))).distinct().filter(id -> !id.equals("minecraft") && env.mods().stream().noneMatch(m -> m.id().equals(id))).toList();
            if (!unmatched.isEmpty()) b.append("\nUnmatched namespaces: ").append(String.join(", ", unmatched)).append("\nNo installed client mod has those exact IDs. This can suggest a missing mod, but namespaces do not always match mod IDs.\n");
        }
        // Installed mods appear only when the setting allows it, capped at 150 lines with a note
        // after.
        if (settings.includeMods) section(b, "Installed client mods", env.mods().stream().map(Reports::mod).limit(150).toList());
        if (settings.includeMods && env.mods().size() > 150) b.append("\n[mod list limited to 150 entries]\n");
        section(b, "Suggested actions", d.suggestions());
        b.append("\nLocal client evidence only. No server mod list was inspected.\nSensitive-looking strings and URLs are redacted; review before sharing.\n");
        return Privacy.limit(Privacy.clean(b.toString(), f.serverAddress(), settings.includeAddress), 16000);
    }

    private static String mod(Models.Mod m) { return m.name() + " (" + m.id() + ") " + m.version(); }
    /**
     * An empty list adds nothing, not even its title.
     */
    private static void section(StringBuilder b, String title, List<String> lines) { if (!lines.isEmpty()) { b.append("\n\n").append(title).append(":\n"); lines.forEach(s -> b.append("- ").append(s).append('\n')); } }

    public static Models.Failure sanitized(Models.Failure f) {
        Models.Evidence e = f.evidence(); Models.Diagnosis d = f.diagnosis(); Models.Environment env = f.environment();
        // Single strings are cleaned with the address always hidden and cut to 12000 characters.
        UnaryOperator<String> clean = s -> Privacy.limit(Privacy.clean(s, f.serverAddress(), false), 12000);
        // Lists keep their first 24 entries, each cleaned and then cut to 1000 characters, so 30
        // exceptions become 24.
        Function<List<String>, List<String>> list = xs -> xs.stream().limit(24).map(s -> Privacy.limit(clean.apply(s), 1000)).toList();
        // Id, time, stage, category, confidence and the rejection flag are copied unchanged;
        // relevant mods are capped at 12.
        return new Models.Failure(f.id(), f.time(), clean.apply(f.serverName()), "[not stored]", new Models.Environment(clean.apply(env.minecraft()), clean.apply(env.loader()), clean.apply(env.loaderVersion()), clean.apply(env.doctor()), clean.apply(env.javaVersion()), clean.apply(env.os()), List.of()), new Models.Evidence(e.stage(), clean.apply(e.original()), list.apply(e.translationKeys()), list.apply(e.exceptions()), list.apply(e.observations()), e.serverRejection()), new Models.Diagnosis(d.category(), d.confidence(), clean.apply(d.explanation()), list.apply(d.suggestions()), list.apply(d.identifiers()), d.relevantMods().stream().limit(12).map(m -> new Models.Mod(clean.apply(m.id()), clean.apply(m.name()), clean.apply(m.version()))).toList()));
    }
}
