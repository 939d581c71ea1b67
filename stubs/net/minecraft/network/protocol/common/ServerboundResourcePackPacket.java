// Stand-in for Minecraft's resource pack answer: only its action.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public record ServerboundResourcePackPacket(Action action) implements Packet<Object> {
    public enum Action { ACCEPTED, DECLINED, DOWNLOADED, FAILED_DOWNLOAD, SUCCESSFULLY_LOADED }
}
