// Stand-in for Minecraft's formatted text line: plain text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {}
