/* Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console, and with what rights. */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(() -> "A player is required to run this command here");

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** The console when player is null. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw NOT_PLAYER.create();
        }
        return player;
    }

    public String getTextName() {
        return player != null ? player.getGameProfile().name() : "Server";
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored and the text goes only to this source; Minecraft also relays
        // it to operators when that flag is set.
        send(message.get().getString());
    }

    /** Shown marked with "! ". */
    public void sendFailure(Component message) {
        send("! " + message.getString());
    }

    private void send(String text) {
        if (player != null) {
            player.sendSystemMessage(Component.literal(text));
        } else {
            server.print(text);
        }
    }
}
