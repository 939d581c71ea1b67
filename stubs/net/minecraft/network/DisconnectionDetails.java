// Stand-in for Minecraft's disconnection details: the reason shown.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public record DisconnectionDetails(Component reason) {}
