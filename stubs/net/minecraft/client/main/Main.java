// Stand-in for the game client and the servers it joins. It opens the server list, then reads one
// command a line from standard input and prints the current screen after each: its title, the text
// it drew, and its buttons. The commands are listed in the README.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.client.multiplayer.ClientConfigurationPacketListenerImpl;
import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.network.protocol.login.ClientboundCustomQueryPacket;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new JoinMultiplayerScreen(new TitleScreen()));
        print(minecraft);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.strip());
            String[] words = line.strip().split(" ", 2);
            try {
                run(minecraft, words[0], words.length > 1 ? words[1].strip() : "");
            } catch (IllegalStateException | IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
            print(minecraft);
        }
    }

    private static void run(Minecraft minecraft, String command, String argument) {
        switch (command) {
            case "join" -> {
                String[] parts = argument.split("\\|", 2);
                if (parts.length < 2) throw new IllegalArgumentException("Usage: join NAME | ADDRESS");
                ConnectScreen.startConnecting(minecraft.screen, minecraft, ServerAddress.parseString(parts[1].strip()),
                        new ServerData(parts[0].strip(), parts[1].strip()), false, null);
            }
            case "hello" -> listener(ClientHandshakePacketListenerImpl.class).handleHello();
            case "query" -> listener(ClientHandshakePacketListenerImpl.class).handleCustomQuery(
                    new ClientboundCustomQueryPacket(new ClientboundCustomQueryPacket.Payload(argument)));
            case "accept" -> listener(ClientHandshakePacketListenerImpl.class).handleLoginFinished();
            case "registry" -> listener(ClientConfigurationPacketListenerImpl.class).handleRegistryData();
            case "finish" -> listener(ClientConfigurationPacketListenerImpl.class).handleConfigurationFinished();
            case "login" -> listener(ClientPacketListener.class).handleLogin();
            case "pack" -> listener(ClientCommonPacketListenerImpl.class).handleResourcePackPush();
            case "packstatus" -> listener(ClientCommonPacketListenerImpl.class).send(
                    new ServerboundResourcePackPacket(ServerboundResourcePackPacket.Action.valueOf(argument.toUpperCase(Locale.ROOT))));
            case "payload" -> listener(ClientCommonPacketListenerImpl.class).handleCustomPayload(new ClientboundCustomPayloadPacket(
                    new ClientboundCustomPayloadPacket.Payload(new ClientboundCustomPayloadPacket.Type(argument))));
            // No packet object stands behind a typed error.
            case "error" -> listener(ClientCommonPacketListenerImpl.class).onPacketError(null, new RuntimeException(argument));
            case "kick" -> {
                if (connection().getPacketListener() instanceof ClientHandshakePacketListenerImpl login) login.handleDisconnect(reason(argument));
                else listener(ClientCommonPacketListenerImpl.class).handleDisconnect(reason(argument));
            }
            case "drop" -> connection().disconnect(new DisconnectionDetails(reason(argument)));
            case "click" -> {
                Button button = screen(minecraft).children().stream().filter(b -> b.getMessage().getString().equals(argument)
                        || b.getMessage().getString().startsWith(argument + ": ")).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No button \"" + argument + "\" on this screen"));
                if (!button.active) throw new IllegalStateException("\"" + argument + "\" is inactive");
                button.onPress();
            }
            case "scroll" -> screen(minecraft).mouseScrolled(0, 0, 0, Double.parseDouble(argument));
            case "esc" -> screen(minecraft).onClose();
            case "clipboard" -> System.out.println("Clipboard:\n" + minecraft.keyboardHandler.getClipboard());
            default -> throw new IllegalArgumentException("Unknown command: " + command);
        }
    }

    /** Plain text, or key:SOME.KEY for a translatable message. */
    private static Component reason(String text) {
        return text.startsWith("key:") ? Component.translatable(text.substring(4)) : Component.literal(text);
    }

    private static Screen screen(Minecraft minecraft) {
        if (minecraft.screen == null) throw new IllegalStateException("No screen is open");
        return minecraft.screen;
    }

    /** The listener now handling the server's packets, when it is of the given kind. */
    private static <T> T listener(Class<T> kind) {
        Object listener = connection().getPacketListener();
        if (!kind.isInstance(listener)) throw new IllegalStateException("Not possible at this stage of the connection");
        return kind.cast(listener);
    }

    private static Connection connection() {
        Connection connection = Minecraft.getInstance().pendingConnection;
        if (connection == null) throw new IllegalStateException("Not connected to a server");
        return connection;
    }

    private static void print(Minecraft minecraft) {
        if (minecraft.screen == null) {
            System.out.println("(no screen: playing on the server)\n");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        minecraft.screen.render(graphics, 0, 0, 0);
        System.out.println("== " + minecraft.screen.getTitle().getString() + " ==");
        graphics.drawn().forEach(System.out::println);
        System.out.println(minecraft.screen.children().stream()
                .map(b -> "[" + b.getMessage().getString() + (b.active ? "]" : " (inactive)]")).collect(Collectors.joining(" ")) + "\n");
    }
}
