package net.lanrivio.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

/** A server started the way the console starts it, with what it shows kept for the test. */
final class TestServer implements AutoCloseable {
    private final List<String> output = new ArrayList<>();
    private final Main console;

    TestServer(String loader, Path directory, String... players) throws Exception {
        console = new Main(loader, directory, output::add);
        // Joins each player through the console, as the tests address them by name.
        for (String name : players) {
            run("join " + name);
        }
    }

    /** Runs console lines and returns what they showed, a line each. */
    String run(String... lines) {
        // Marks where this call's lines begin, so earlier output is left out.
        int start = output.size();
        for (String line : lines) {
            console.handle(line);
        }
        return String.join("\n", output.subList(start, output.size()));
    }

    ServerPlayer player(String name) {
        return console.server().getPlayerList().getPlayerByName(name);
    }

    UUID id(String name) {
        return player(name).getUUID();
    }

    long balance(String name) {
        return LanrivioEconomy.getBalance(id(name));
    }

    @Override
    public void close() {
        // Stops the server; tests may reopen the same folder to check saved data.
        console.stop();
    }
}
