/*
 * Shared data types for the connection diagnostics. Stages, confidence levels and categories each
 * carry a label shown in reports. Records hold the environment, the evidence, the diagnosis, and a
 * stored failure that bundles all three.
 */
package dev.caltavio.core;

import java.util.List;

public final class Models {
    private Models() {}

    public enum Stage {
        UNKNOWN("Unknown"), CONNECTING("Initial connection"), HANDSHAKE("Handshake"), AUTHENTICATION("Authentication"),
        LOGIN("Login"), CONFIGURATION("Configuration"), REGISTRY("Registry synchronisation"),
        RESOURCE_PACK("Resource-pack handling"), JOINING("Joining the world"), PLAY("Normal gameplay");
        public final String label; Stage(String label) { this.label = label; }
    }
    public enum Confidence {
        CONFIRMED("Confirmed"), LIKELY("Very likely"), POSSIBLE("Possible"), UNKNOWN("Unknown");
        public final String label; Confidence(String label) { this.label = label; }
    }
    public enum Category {
        VERSION("Minecraft version mismatch"), MOD("Possible mod compatibility problem"), REGISTRY("Registry mismatch"),
        PACKET("Network packet error"), TIMEOUT("Connection timed out"), AUTH("Authentication problem"),
        REJECTED("Server rejected connection"), PACK("Resource-pack problem"), HANDSHAKE("Encryption or handshake problem"),
        UNREACHABLE("Server could not be reached"), LOST("Connection lost"), UNKNOWN("Unknown connection error");
        public final String label; Category(String label) { this.label = label; }
    }
    public record Mod(String id, String name, String version) {}
    public record Environment(String minecraft, String loader, String loaderVersion, String doctor, String javaVersion, String os, List<Mod> mods) {}
    /**
     * translationKeys are matched exactly by the classifier, while original and exceptions are
     * searched as lowercased text; serverRejection marks an ending decided by the server.
     */
    public record Evidence(Stage stage, String original, List<String> translationKeys, List<String> exceptions, List<String> observations, boolean serverRejection) {}
    /**
     * identifiers hold namespace:path tokens; relevantMods are installed mods whose id is the
     * namespace of one of them.
     */
    public record Diagnosis(Category category, Confidence confidence, String explanation, List<String> suggestions, List<String> identifiers, List<Mod> relevantMods) {}
    /**
     * id is the key for duplicate checks in the history store.
     */
    public record Failure(String id, String time, String serverName, String serverAddress, Environment environment, Evidence evidence, Diagnosis diagnosis) {}
}
