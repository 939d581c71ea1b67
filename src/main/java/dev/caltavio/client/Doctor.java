/*
 * Tracks one multiplayer connection attempt at a time and, when the vanilla disconnect screen
 * appears, turns what was gathered into a diagnosed, stored failure. begin opens a Session for a
 * server and bind attaches its network Connection. After that, stage, observe, reject,
 * resourcePack, packStatus and exception record only into the session whose bound connection
 * matches. intercept then builds Evidence from the session and the disconnect reason, classifies
 * it, saves it and may replace the screen with a DoctorScreen. initialize must run first, because
 * begin and intercept do nothing while store is null.
 */
package dev.caltavio.client;

import dev.caltavio.core.Classifier;
import dev.caltavio.core.LocalStore;
import dev.caltavio.core.Models;
import dev.caltavio.core.Privacy;
import dev.caltavio.mixin.DisconnectedAccessor;

import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.slf4j.LoggerFactory;

public final class Doctor {
    /**
     * Shared with the screens, which read settings and history through it; it stays null until
     * initialize runs.
     */
    public static LocalStore store;
    private static Models.Environment environment;
    private static final Classifier CLASSIFIER = new Classifier();
    /**
     * Set only while original() reopens the vanilla screen, so intercept passes that screen
     * through instead of diagnosing it again.
     */
    private static boolean showingOriginal;
    private static Session session;

    private Doctor() {}

    public static void initialize(Path config, Models.Environment env) {
        environment = env;
        store = new LocalStore(config.resolve("caltavio"));
    }

    /**
     * Per-attempt record. Once finished is set, owns rejects every call, so nothing more is
     * recorded for this attempt. beforePack holds the stage to return to after a resource pack
     * loads.
     */
    private static final class Session {
        final String id = UUID.randomUUID().toString();
        final ServerData server;
        Connection connection;
        Models.Stage stage = Models.Stage.CONNECTING;
        Models.Stage beforePack = Models.Stage.UNKNOWN;
        boolean rejected;
        boolean finished;
        final ArrayList<String> observations = new ArrayList<>();
        final ArrayList<String> exceptions = new ArrayList<>();

        Session(ServerData server) {
            this.server = server; observations.add("Connection attempt started");
        }
    }

    public static synchronized void begin(ServerData server) {
        // With no store or no server there is no session, so every later recorder and intercept
        // call is a no-op.
        session = store == null || server == null ? null : new Session(server);
    }

    public static synchronized void bind(Connection connection, ServerData server) {
        // ServerData is compared by identity. A finished session or an in-memory connection is
        // skipped, so only the remote connection of the matching attempt is bound.
        if (session == null || session.server != server || session.finished || connection.isMemoryConnection()) {
            return;
        }
        session.connection = connection; stage(connection, Models.Stage.HANDSHAKE, "Login listener installed");
    }

    public static synchronized void reset() {
        session = null;
    }

    static synchronized Models.Stage currentStage() {
        return session == null ? Models.Stage.UNKNOWN : session.stage;
    }

    public static synchronized void stage(Connection c, Models.Stage stage, String observation) {
        if (!owns(c)) {
            return;
        }
        session.stage = stage;
        // Observations are deduplicated and capped at 24, but the stage still changes once the cap
        // is reached.
        if (!session.observations.contains(observation) && session.observations.size() < 24) {
            session.observations.add(observation);
        }
    }

    /**
     * Ties every recorder to the bound connection by identity. Events from another connection,
     * from before bind or from after the failure was built are dropped.
     */
    private static boolean owns(Connection c) {
        return session != null && !session.finished && session.connection == c;
    }

    public static synchronized void reject(Connection c) {
        if (owns(c)) {
            session.rejected = true;
        }
    }

    public static synchronized void observe(Connection c, String observation) {
        // The text passes through Privacy.limit with 256 before the duplicate check, so the check
        // compares the limited text.
        observation = Privacy.limit(observation, 256);
        if (owns(c) && session.observations.size() < 24 && !session.observations.contains(observation)) {
            session.observations.add(observation);
        }
    }

    public static synchronized void resourcePack(Connection c) {
        if (!owns(c)) {
            return;
        }
        // beforePack is saved only when the pack stage is entered, so a repeated pack request
        // cannot overwrite it with RESOURCE_PACK itself.
        if (session.stage != Models.Stage.RESOURCE_PACK) {
            session.beforePack = session.stage;
        }
        stage(c, Models.Stage.RESOURCE_PACK, "Server requested a resource pack");
    }

    public static synchronized void packStatus(Connection c, String status) {
        if (!owns(c)) {
            return;
        }
        observe(c, "Resource-pack status: " + status);
        // Example: a pack is requested during HANDSHAKE and then reported SUCCESSFULLY_LOADED, so
        // the stage returns to HANDSHAKE. Any other status leaves the stage at RESOURCE_PACK, so a
        // later failure is attributed to the pack.
        if (status.equals("SUCCESSFULLY_LOADED") && session.stage == Models.Stage.RESOURCE_PACK) {
            session.stage = session.beforePack;
        }
    }

    public static synchronized void exception(Connection c, Throwable error) {
        if (!owns(c)) {
            return;
        }
        // Walks the cause chain with an identity set so a cyclic chain ends. The session keeps at
        // most 8 entries across all calls, each being the class name plus the message and limited
        // to 2000 characters.
        Set<Throwable> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Throwable t = error; t != null && seen.add(t) && session.exceptions.size() < 8; t = t.getCause()) {
            session.exceptions.add(Privacy.limit(t.getClass().getName() + ": " + Objects.toString(t.getMessage(), ""), 2000));
        }
    }

    /**
     * Returns the screen to show in place of the given one.
     */
    public static synchronized Screen intercept(Screen screen) {
        if (showingOriginal || store == null) return screen;
        // Reaching the server list or the title screen ends any attempt, so a later disconnect is
        // not matched to it.
        if (screen instanceof JoinMultiplayerScreen || screen instanceof TitleScreen) {
            reset();
            return screen;
        }
        // Only the exact DisconnectedScreen class is handled. A finished session means its failure
        // was already recorded, so a second disconnect screen is left alone.
        if (screen == null || screen.getClass() != DisconnectedScreen.class || session == null || session.finished) {
            return screen;
        }
        try {
            Component reason = ((DisconnectedAccessor) screen).doctor$details().reason();
            ArrayList<String> keys = new ArrayList<>();
            collectKeys(reason, keys, 0);
            Models.Evidence evidence = new Models.Evidence(session.stage, reason.getString(), keys,
                    List.copyOf(session.exceptions), List.copyOf(session.observations), session.rejected);
            Models.Failure failure = new Models.Failure(session.id, Instant.now().toString(), session.server.name,
                    session.server.ip, environment, evidence, CLASSIFIER.classify(evidence, environment));
            // Marks the attempt done so that later events and later disconnect screens are ignored
            // for it.
            session.finished = true;
            store.add(failure);
            if (store.settings().diagnosticLogging) {
                LoggerFactory.getLogger("Connection Doctor").info(
                        "[Connection Doctor] Disconnect: category={}, confidence={}, stage={}",
                        failure.diagnosis().category(), failure.diagnosis().confidence(), evidence.stage());
            }
            // With the enhanced screen off, the failure is still stored and logged, but the
            // vanilla screen is returned.
            return store.settings().enhancedScreen ? new DoctorScreen(screen, failure, session.server) : screen;
        } catch (RuntimeException error) {
            LoggerFactory.getLogger("Connection Doctor").warn(
                    "[Connection Doctor] Could not enhance disconnect; preserving original screen ({})",
                    error.getClass().getSimpleName());
            return screen;
        }
    }

    /**
     * Collects translation keys depth-first from the component, its component arguments and its
     * siblings. It stops past depth 16 or at 32 keys, which bounds work on deep or large messages.
     */
    private static void collectKeys(Component component, List<String> keys, int depth) {
        if (depth > 16 || keys.size() >= 32) return;
        if (component.getContents() instanceof TranslatableContents translatable) {
            keys.add(translatable.getKey());
            for (Object argument : translatable.getArgs()) {
                if (argument instanceof Component child) collectKeys(child, keys, depth + 1);
            }
        }
        for (Component sibling : component.getSiblings()) collectKeys(sibling, keys, depth + 1);
    }

    /**
     * The finally clears the flag even if opening throws, so later disconnects are diagnosed
     * again.
     */
    public static void original(Screen screen) {
        showingOriginal = true;
        try { GameUi.open(screen); } finally { showingOriginal = false; }
    }

    /**
     * Starts a fresh connection from the stored address, with a new server list over a title
     * screen as its parent.
     */
    public static void reconnect(ServerData server) {
        ConnectScreen.startConnecting(new JoinMultiplayerScreen(new TitleScreen()), Minecraft.getInstance(),
                ServerAddress.parseString(server.ip), server, false, null);
    }

    public static void serverList() { GameUi.open(new JoinMultiplayerScreen(new TitleScreen())); }
}
