/*
 * Holds the market settings as one static Values object. load(server) fixes the config file path
 * and calls reload, which uses defaults when the file is missing and otherwise parses it and
 * writes it back. On a read or parse failure it logs and keeps the current values. The getters and
 * isBlocked read these values, and setDailySellLimit changes one and saves at once. load has to
 * run before reload or setDailySellLimit, because both use the path it sets.
 */
package net.lanrivio.api.market;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.lanrivio.api.LanrivioApi;

/**
 * Operator-tunable market settings in {@code config/lanrivio_api-market.json}, read on startup and
 * on reload. The file is rewritten after every successful load so missing options show up with
 * their defaults without clobbering the operator's values.
 */
public final class MarketConfig {
    /**
     * With HTML escaping off, characters such as '=' in the comment text are written as they are
     * and not as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private static Path file;
    /**
     * Starts with defaults, so the getters return usable values before load runs.
     */
    private static Values values = defaults();

    private MarketConfig() {}

    public static final class Values {
        /**
         * Written out with the settings so the explanation appears in the file; it is read back
         * like any other field.
         */
        @SerializedName("_comment")
        String comment = "Amounts are in copper value (1 Gold = 10 Silver = 100 Copper). daily_sell_limit is the most each player can be paid by the server bank for market sales per day.";

        @SerializedName("daily_sell_limit")
        long dailySellLimit = 500L;

        @SerializedName("blocked_items")
        List<String> blockedItems = new ArrayList<>();

        @SerializedName("max_listings_per_player")
        int maxListingsPerPlayer = 20;
    }

    /**
     * The blocked entries are added here and not in the Values initializer, so a file without
     * blocked_items loads with an empty list instead of these four.
     */
    private static Values defaults() {
        Values v = new Values();
        v.blockedItems.add("neo_lanrivio:copper_tukita");
        v.blockedItems.add("neo_lanrivio:silver_tukita");
        v.blockedItems.add("neo_lanrivio:gold_tukita");
        v.blockedItems.add("neo_lanrivio:wallet");
        return v;
    }

    public static void load(MinecraftServer server) {
        file = server.getServerDirectory().resolve("config").resolve("lanrivio_api-market.json");
        reload();
    }

    /** @return whether the settings were read or freshly created; on false the previous ones are kept */
    public static boolean reload() {
        if (!Files.exists(file)) {
            values = defaults();
            save();
            return true;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Values read = GSON.fromJson(reader, Values.class);
            // Gson returns null for an empty file; it is treated as a parse error so the previous
            // settings stay in place.
            if (read == null) {
                throw new JsonParseException("empty file");
            }
            // An explicit null in the file would otherwise leave the list null, and isBlocked
            // calls contains on it.
            if (read.blockedItems == null) {
                read.blockedItems = new ArrayList<>();
            }
            values = read;
        } catch (IOException | JsonParseException exception) {
            LanrivioApi.LOGGER.error("Couldn't read {}; keeping the previous market settings", file, exception);
            return false;
        }
        // Writing back adds any options missing from the file with their defaults while keeping
        // the values that were read.
        save();
        return true;
    }

    private static void save() {
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(values, writer);
            }
        } catch (IOException exception) {
            LanrivioApi.LOGGER.error("Couldn't write {}", file, exception);
        }
    }

    /** Checked against the item's registry id alone, whatever the stack's count or contents. */
    public static boolean isBlocked(ItemStack stack) {
        // Compares the full namespaced id, for example "minecraft:stone", so every entry must
        // include its namespace.
        return values.blockedItems.contains(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    public static long dailySellLimit() {
        return values.dailySellLimit;
    }

    /**
     * Changes only this one value in memory, then rewrites the whole file with all current
     * settings.
     */
    public static void setDailySellLimit(long limit) {
        values.dailySellLimit = limit;
        save();
    }

    public static int maxListingsPerPlayer() {
        return values.maxListingsPerPlayer;
    }
}
