// Stand-in for Minecraft's text component: literal text, or a translation key with arguments.
// There are no language files, so a translatable component reads as its key.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

public final class Component {
    private final Object contents;

    private Component(Object contents) { this.contents = contents; }

    public static Component literal(String text) { return new Component(text); }
    public static Component translatable(String key, Object... args) { return new Component(new TranslatableContents(key, args)); }

    public String getString() { return contents instanceof TranslatableContents translatable ? translatable.getKey() : (String) contents; }
    public Object getContents() { return contents; }
    /** Stand-in components are never composed, so they have no siblings. */
    public List<Component> getSiblings() { return List.of(); }
}
