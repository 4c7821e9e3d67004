/* Stand-in for Minecraft's EntityArgument: online players by name; players() also takes @a. */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument {
    private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(() -> "No player was found");

    private EntityArgument() {
    }

    public static ArgumentType<String> player() {
        return word -> selector(word, false);
    }

    public static ArgumentType<String> players() {
        return word -> selector(word, true);
    }

    private static String selector(String word, boolean many) throws CommandSyntaxException {
        // Here player() takes no selector and players() takes only a bare @a; Minecraft's entity
        // argument also reads @p, @r, @s, @e, bracketed options and UUIDs.
        if (many && word.equals("@a") || word.matches("\\w{1,16}")) {
            return word;
        }
        throw new CommandSyntaxException(() -> "Invalid player name or selector '" + word + "'");
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getServer().getPlayerList()
                .getPlayerByName(context.getArgument(name, String.class));
        if (player == null) {
            throw NO_PLAYERS.create();
        }
        return player;
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        MinecraftServer.PlayerList players = context.getSource().getServer().getPlayerList();
        if (!context.getArgument(name, String.class).equals("@a")) {
            return List.of(getPlayer(context, name));
        }
        if (players.getPlayers().isEmpty()) {
            throw NO_PLAYERS.create();
        }
        return List.copyOf(players.getPlayers());
    }
}
