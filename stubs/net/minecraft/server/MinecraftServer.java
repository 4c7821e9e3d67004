/*
 * Stand-in for Minecraft's MinecraftServer (the game is not to be had here): the server folder with
 * its world, the world data, the players, the command dispatcher and the tasks scheduled for later.
 * What the console shows goes to the output it is given.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path directory;
    private final Consumer<String> output;
    private final DimensionDataStorage dataStorage;
    private final Services services = new Services(new NameToIdCache());
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer(Path directory, Consumer<String> output) throws IOException {
        this.directory = directory;
        this.output = output;
        this.dataStorage = new DimensionDataStorage(Files.createDirectories(getWorldPath(LevelResource.ROOT)).resolve("data"));
    }

    public Path getServerDirectory() {
        return directory;
    }

    public Path getWorldPath(LevelResource resource) {
        return directory.resolve("world").resolve(resource.id()).normalize();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public Services services() {
        return services;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public Runnable wrapRunnable(Runnable task) {
        return task;
    }

    /** Runs the task after what is running now, at the next runScheduledTasks. */
    public void schedule(Runnable task) {
        tasks.add(task);
    }

    public void runScheduledTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** A line of what the console shows. */
    public void print(String line) {
        output.accept(line);
    }

    public record Services(NameToIdCache nameToIdCache) {
    }

    /** The names seen for each player id. */
    public static class NameToIdCache {
        private final Map<UUID, NameAndId> byId = new HashMap<>();

        public void add(NameAndId entry) {
            byId.put(entry.id(), entry);
        }

        public Optional<NameAndId> get(UUID id) {
            return Optional.ofNullable(byId.get(id));
        }
    }

    public static class PlayerList {
        private final List<ServerPlayer> players = new ArrayList<>();

        public List<ServerPlayer> getPlayers() {
            return players;
        }

        public ServerPlayer getPlayer(UUID id) {
            return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
        }

        public ServerPlayer getPlayerByName(String name) {
            return players.stream().filter(player -> player.getGameProfile().name().equalsIgnoreCase(name))
                    .findFirst().orElse(null);
        }
    }
}
