// Stand-in for Minecraft's packet type, T being the listener that handles it.
package net.minecraft.network.protocol;

public interface Packet<T> {}
