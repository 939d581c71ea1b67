/*
 * User options with defaults, kept as JSON by the local store; normalize clamps maxHistory to 0
 * through 100, so 250 becomes 100 and -3 becomes 0.
 */
package dev.caltavio.core;

public final class Settings {
    public boolean enhancedScreen = true;
    public boolean saveHistory = true;
    public int maxHistory = 20;
    public boolean expandTechnical = false;
    public boolean includeMods = false;
    public boolean includeAddress = false;
    public boolean diagnosticLogging = false;
    public boolean showConfidence = true;
    public boolean showSuggestions = true;

    public void normalize() { maxHistory = Math.clamp(maxHistory, 0, 100); }
}
