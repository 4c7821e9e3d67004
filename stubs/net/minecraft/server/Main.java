/*
 * Stand-in for the dedicated server's start (a real Minecraft server with Fabric, Forge or NeoForge
 * is not to be had here): a console that plays the host's part and no more. It loads the mod the way
 * the chosen loader would, fires command registration and server start, runs the typed lines, and
 * on "stop" or the end of input fires server stop and saves the world data.
 *
 * Usage: Main fabric|forge|neoforge [server-dir]     (server-dir defaults to "run")
 * Lines: join NAME | NAME: COMMAND | COMMAND (as the console) | NAME click SLOT | NAME select SLOT
 *        | NAME inventory | stop
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private static final Pattern PLAYER_LINE =
            Pattern.compile("(\\w+)(?:: (.+)| (click|select) (\\d+)| (inventory))");
    /** A loader constructs its mods once per process, however many servers then start. */
    private static final Set<String> LOADED = new HashSet<>();

    static {
        // Items the players can trade, and the coins of neo_lanrivio, standing for that mod being installed
        for (String id : new String[] {"minecraft:diamond", "minecraft:emerald", "minecraft:iron_ingot",
                "neo_lanrivio:copper_tukita", "neo_lanrivio:silver_tukita", "neo_lanrivio:gold_tukita"}) {
            // Only these six ids are registered here, while a real server's item registry holds
            // every vanilla item and those of installed mods.
            BuiltInRegistries.ITEM.register(Identifier.parse(id), new Item(64));
        }
    }

    private final MinecraftServer server;
    private final Consumer<MinecraftServer> stopped;

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: Main fabric|forge|neoforge [server-dir]");
            System.exit(2);
        }
        Main console = new Main(args[0], Path.of(args.length > 1 ? args[1] : "run"), System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null && !line.strip().equals("stop"); ) {
            console.handle(line);
        }
        console.stop();
    }

    /** Loads the mod through the loader, then starts a server in the folder; what it shows goes to output. */
    public Main(String loader, Path directory, Consumer<String> output) throws Exception {
        Consumer<MinecraftServer> registerCommands;
        Consumer<MinecraftServer> started;
        String modId;
        switch (loader) {
            case "fabric" -> {
                JsonObject metadata = JsonParser.parseString(resource("fabric.mod.json")).getAsJsonObject();
                modId = metadata.get("id").getAsString();
                if (LOADED.add(loader)) {
                    for (JsonElement entrypoint : metadata.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                        ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
                    }
                }
                registerCommands = server -> CommandRegistrationCallback.EVENT.invoker()
                        .register(server.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.DEDICATED);
                started = server -> ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
                stopped = server -> ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
            }
            case "forge" -> {
                modId = constructMod(loader, "META-INF/mods.toml", net.minecraftforge.fml.common.Mod.class,
                        net.minecraftforge.fml.common.Mod::value, FMLJavaModLoadingContext.class, new FMLJavaModLoadingContext());
                registerCommands = server -> net.minecraftforge.event.RegisterCommandsEvent.BUS.post(
                        new net.minecraftforge.event.RegisterCommandsEvent(server.getDispatcher(), new CommandBuildContext()));
                started = server -> net.minecraftforge.event.server.ServerStartedEvent.BUS.post(
                        new net.minecraftforge.event.server.ServerStartedEvent(server));
                stopped = server -> net.minecraftforge.event.server.ServerStoppedEvent.BUS.post(
                        new net.minecraftforge.event.server.ServerStoppedEvent(server));
            }
            case "neoforge" -> {
                modId = constructMod(loader, "META-INF/neoforge.mods.toml", net.neoforged.fml.common.Mod.class,
                        net.neoforged.fml.common.Mod::value, IEventBus.class, new IEventBus());
                registerCommands = server -> NeoForge.EVENT_BUS.post(
                        new net.neoforged.neoforge.event.RegisterCommandsEvent(server.getDispatcher(), new CommandBuildContext()));
                started = server -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStartedEvent(server));
                stopped = server -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppedEvent(server));
            }
            default -> throw new IllegalArgumentException("Unknown loader '" + loader + "': use fabric, forge or neoforge");
        }
        JsonParser.parseString(resource("assets/" + modId + "/lang/en_us.json")).getAsJsonObject().entrySet()
                .forEach(entry -> Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));

        server = new MinecraftServer(directory, output);
        registerCommands.accept(server);
        started.accept(server);
        server.print("Server started with " + loader + " in " + directory);
    }

    public MinecraftServer server() {
        return server;
    }

    /** Runs one console line, then the tasks it scheduled. */
    public void handle(String line) {
        String text = line.strip();
        Matcher matcher = PLAYER_LINE.matcher(text);
        ServerPlayer player = matcher.matches() ? server.getPlayerList().getPlayerByName(matcher.group(1)) : null;
        if (text.isEmpty()) {
            return;
        } else if (text.startsWith("join ")) {
            join(text.substring(5).strip());
        } else if (player == null && matcher.matches() && matcher.group(2) != null) {
            server.print("! " + matcher.group(1) + " is not online");
        } else if (player == null) {
            perform(new CommandSourceStack(server, null, 4), text);
        } else if (matcher.group(2) != null) {
            // A player's commands always run at permission level 0, so an operator cannot be
            // played here; a real server gives each player the level from its operator list.
            perform(new CommandSourceStack(server, player, 0), matcher.group(2));
        } else if (matcher.group(5) != null) {
            player.sendSystemMessage(Component.literal("inventory, slot " + player.getInventory().selected + " in hand:"));
            player.showSlots(player.getInventory());
        } else if (matcher.group(3).equals("select")) {
            player.getInventory().selected = Math.min(Integer.parseInt(matcher.group(4)), 8);
        } else if (player.containerMenu == null) {
            server.print("! " + matcher.group(1) + " has no menu open");
        } else {
            // Every click is a left-button pickup; a real client can also send other buttons and
            // click types, such as quick moves and drags.
            player.containerMenu.clicked(Integer.parseInt(matcher.group(4)), 0, ContainerInput.PICKUP, player);
        }
        // Scheduled tasks run once after each line; a real server runs them in its tick loop, and
        // no ticks pass here.
        server.runScheduledTasks();
    }

    /** Fires server stop, then writes the world data that changed. */
    public void stop() {
        stopped.accept(server);
        // World data is written only at stop, whereas a real server also saves it on a timer while
        // running.
        server.getDataStorage().save();
        server.print("Server stopped");
    }

    private void join(String name) {
        // Each player gets the offline-mode UUID derived from the name, as a server with
        // online-mode off does; an online-mode server uses the account's own id.
        GameProfile profile = new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        server.services().nameToIdCache().add(new NameAndId(profile.id(), name));
        server.getPlayerList().getPlayers().add(new ServerPlayer(server, profile));
        server.print(name + " joined the game");
    }

    private void perform(CommandSourceStack source, String command) {
        try {
            server.getDispatcher().execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
        }
    }

    private static String resource(String name) throws IOException {
        try (InputStream stream = Main.class.getClassLoader().getResourceAsStream(name)) {
            if (stream == null) {
                throw new IOException("Missing resource " + name);
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads the mod id from the TOML metadata and, once per process, constructs the class whose
     * @Mod names it with the one argument its loader hands in. Returns the mod id.
     */
    private static <A extends Annotation, T> String constructMod(String loader, String metadata, Class<A> annotation,
                                                                Function<A, String> id, Class<T> argumentType, T argument)
            throws Exception {
        Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(resource(metadata));
        if (!matcher.find()) {
            throw new IOException("No modId in " + metadata);
        }
        if (LOADED.add(loader)) {
            findMod(metadata, annotation, id, matcher.group(1)).getConstructor(argumentType).newInstance(argument);
        }
        return matcher.group(1);
    }

    /** Looks through the classes beside the metadata for the one whose @Mod names the mod id. */
    private static <A extends Annotation> Class<?> findMod(String metadata, Class<A> annotation, Function<A, String> id,
                                                           String modId) throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(Main.class.getClassLoader().getResource(metadata).toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Iterator<Path> it = files.filter(file -> file.toString().endsWith(".class")).iterator(); it.hasNext(); ) {
                String name = root.relativize(it.next()).toString().replace('/', '.').replaceAll("\\.class$", "");
                A mod = Class.forName(name, false, Main.class.getClassLoader()).getAnnotation(annotation);
                if (mod != null && id.apply(mod).equals(modId)) {
                    return Class.forName(name);
                }
            }
        }
        throw new IllegalStateException("No class with @Mod(\"" + modId + "\") beside " + metadata);
    }
}
