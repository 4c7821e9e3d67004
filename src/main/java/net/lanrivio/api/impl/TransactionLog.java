/*
 * Appends one text line per balance change to a file in the world folder. open must run first with
 * the started server: it opens the writer and keeps the server for name lookups, and close
 * releases both. While no writer is open, log returns without doing anything.
 */
package net.lanrivio.api.impl;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.storage.LevelResource;
import net.lanrivio.api.LanrivioApi;
import net.lanrivio.api.LanrivioEconomy;

/**
 * Append-only human-readable history of balance changes, written as a flat file in the world
 * folder: time, account, name, old and new balance, difference and reason.
 */
public final class TransactionLog {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static BufferedWriter writer;
    /**
     * Used only to look up player names for log lines, and null outside open and close.
     */
    private static MinecraftServer server;

    private TransactionLog() {}

    /** Opens the log in the world folder, appending, so restarts do not lose history. */
    public static void open(MinecraftServer startedServer) {
        server = startedServer;
        Path file = startedServer.getWorldPath(LevelResource.ROOT)
                .resolve("lanrivio_api_transactions.log");
        try {
            // CREATE with APPEND makes the file if it is missing and otherwise writes at its end.
            // If opening fails, writer is left unchanged, so after a clean start log stays a
            // no-op.
            writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException exception) {
            LanrivioApi.LOGGER.error("Couldn't open the Lanrivio transaction log at {}", file, exception);
        }
    }

    public static void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
                // Shutting down anyway
            }
        }
        // Cleared even when close threw, so later log calls return early instead of using a closed
        // stream.
        writer = null;
        server = null;
    }

    public static void log(UUID account, long oldBalance, long newBalance, String reason) {
        if (writer == null) {
            return;
        }
        try {
            // Example: old 120, new 95 gives "120 -> 95 (-25)" followed by the reason; %+d always
            // prints a sign, so a gain shows as +25.
            writer.write(String.format("%s %s (%s) %d -> %d (%+d) %s%n",
                    LocalDateTime.now().format(TIME), account, name(account),
                    oldBalance, newBalance, newBalance - oldBalance, reason));
            // Flushing after every line puts each entry in the file at once instead of holding it
            // in the buffer until close.
            writer.flush();
        } catch (IOException exception) {
            LanrivioApi.LOGGER.error("Couldn't write to the Lanrivio transaction log", exception);
        }
    }

    private static String name(UUID account) {
        // The server bank account gets a fixed label instead of a cache lookup.
        if (account.equals(LanrivioEconomy.SERVER_BANK)) {
            return "server bank";
        }
        if (server == null) {
            return "?";
        }
        // Names come from the server's name-to-id cache; an account not found there is written as
        // "?".
        return server.services().nameToIdCache().get(account)
                .map(NameAndId::name)
                .orElse("?");
    }
}
