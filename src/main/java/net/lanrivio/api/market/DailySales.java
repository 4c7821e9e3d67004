package net.lanrivio.api.market;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.lanrivio.api.LanrivioApi;

/**
 * Per-player amount sold to the server bank today, persisted in the world folder so a restart
 * does not reset the daily limit.
 */
public final class DailySales {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path file;
    /**
     * A static map replaced by load(), so each server start begins from its own world's file.
     */
    private static Map<UUID, Entry> sales = new HashMap<>();

    private DailySales() {}

    public static void load(MinecraftServer server) {
        file = server.getWorldPath(LevelResource.ROOT).resolve("lanrivio_api_daily_sales.json");
        // Reset before reading so that a missing or unreadable file leaves empty totals rather
        // than the previous world's totals.
        sales = new HashMap<>();
        if (!Files.exists(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file. That case keeps the fresh empty map.
            Map<UUID, Entry> read = GSON.fromJson(reader, new TypeToken<Map<UUID, Entry>>() {}.getType());
            if (read != null) {
                sales = new HashMap<>(read);
            }
        } catch (IOException | JsonParseException exception) {
            LanrivioApi.LOGGER.error("Couldn't read {}; starting today's market limits from zero", file, exception);
        }
    }

    public static long soldToday(UUID player) {
        Entry entry = sales.get(player);
        // An entry from another day counts as 0. Days come from the system default time zone.
        return entry != null && entry.day.equals(today()) ? entry.amount : 0L;
    }

    public static long remainingToday(UUID player) {
        // Clamped at zero. With a limit of 500 and 620 sold after the limit was lowered, this
        // gives 0, not -120.
        return Math.max(0L, MarketConfig.dailySellLimit() - soldToday(player));
    }

    public static void record(UUID player, long amount) {
        // If 200 was sold today, recording 150 stores 350. A stale entry from an earlier day
        // starts again from 0.
        sales.put(player, new Entry(today(), soldToday(player) + amount));
        save();
    }

    /**
     * Takes an amount back off today's total, but only if the listing it belongs to was created
     * today; amounts from earlier days are left alone. Days are compared as ISO date strings.
     */
    public static void refund(UUID player, long amount, long listedAtMillis) {
        // Converted in the same zone as today(), so both strings share the yyyy-MM-dd form.
        String listedDay = LocalDate.ofInstant(Instant.ofEpochMilli(listedAtMillis), ZoneId.systemDefault()).toString();
        if (!listedDay.equals(today())) {
            return;
        }
        // Clamped at zero, so refunding 300 against 200 recorded stores 0.
        sales.put(player, new Entry(today(), Math.max(0L, soldToday(player) - amount)));
        save();
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static void save() {
        // Before load() nothing is written, but the totals still change in memory.
        if (file == null) {
            return;
        }
        // Entries from earlier days no longer count, so they are dropped before writing
        String day = today();
        // This also removes stale entries from the in-memory map, not just from the file.
        sales.values().removeIf(entry -> !entry.day.equals(day));
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(sales, writer);
        } catch (IOException exception) {
            LanrivioApi.LOGGER.error("Couldn't write {}", file, exception);
        }
    }

    private static final class Entry {
        String day;
        long amount;

        Entry(String day, long amount) {
            this.day = day;
            this.amount = amount;
        }
    }
}
