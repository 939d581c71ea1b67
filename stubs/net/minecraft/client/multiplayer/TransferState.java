// Stand-in for Minecraft's state carried over a server transfer; the stand-in never transfers.
package net.minecraft.client.multiplayer;

public class TransferState {}
