// Stand-in for Minecraft's server address: host and port, 25565 when none is given.
package net.minecraft.client.multiplayer.resolver;

public record ServerAddress(String host, int port) {
    public static ServerAddress parseString(String address) {
        int colon = address.lastIndexOf(':');
        // A bad port throws here; Minecraft returns an invalid address instead.
        return colon < 0 ? new ServerAddress(address, 25565) : new ServerAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
    }
}
