package dev.caltavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the mod in the stand-in host as a user does: a fresh JVM started like the README's
 * commands, with the commands on standard input.
 */
final class Client {
    private Client() {}

    /** What was printed: index 0 up to the first command, then one entry after each command. */
    static List<String> run(String loader, Path gameDir, String... commands) throws Exception {
        // The child runs on the same java binary as the test. The class path is relative, so tests
        // must run from the project root.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", "target/classes" + File.pathSeparator + "target/lib/*", "host.Launcher", loader, gameDir.toString())
                .redirectErrorStream(true).start();
        // Closing the writer ends standard input after the last command.
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(String.join("\n", commands) + "\n");
        }
        // All output is read before waiting, so a full pipe cannot stall the child.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), out);
        // Entries are split on the prompt: three commands give four entries.
        List<String> screens = List.of(out.split("\n> "));
        assertEquals(commands.length + 1, screens.size(), out);
        return screens;
    }
}
