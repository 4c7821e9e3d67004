package net.lanrivio.api;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The physical currency of the server: three coin items, each worth a fixed value in base
 * units.
 *
 * <p>The ids are {@code neo_lanrivio:*} and {@link #available()} tells whether that mod's
 * items are registered.
 */
public final class TukitaCoins {
    private TukitaCoins() {
    }

    /** The three coin denominations, highest value first. */
    public enum Denomination {
        /**
         * Values are 100, 10 and 1. format() splits values by these, so each must stay a multiple
         * of the next, for example gold = 10 silver.
         */
        GOLD(100, "gold_tukita", "gold", "oro"),
        SILVER(10, "silver_tukita", "silver", "plata"),
        COPPER(1, "copper_tukita", "copper", "cobre");

        private final long value;
        private final Identifier itemId;
        private final String englishName;
        private final String spanishName;

        Denomination(long value, String itemPath, String englishName, String spanishName) {
            this.value = value;
            this.itemId = Identifier.fromNamespaceAndPath("neo_lanrivio", itemPath);
            this.englishName = englishName;
            this.spanishName = spanishName;
        }

        /** Worth of one coin, in base units. */
        public long value() {
            return value;
        }

        /** The coin's item, or {@code minecraft:air} when the coin items are not present. */
        public Item item() {
            // Looked up on every call, so the answer reflects the registry at call time.
            return BuiltInRegistries.ITEM.getValue(itemId);
        }

        /** Resolves a denomination by its English or Spanish name, in any case. */
        public static Optional<Denomination> byName(String name) {
            String lower = name.toLowerCase(Locale.ROOT);
            for (Denomination denomination : values()) {
                if (denomination.englishName.equals(lower) || denomination.spanishName.equals(lower)) {
                    return Optional.of(denomination);
                }
            }
            return Optional.empty();
        }

        /** All accepted denomination names, for command suggestions. */
        public static String[] names() {
            // This list is separate from the names given to the constructors. It must be kept in
            // step with them, or suggestions and byName disagree.
            return new String[] {"copper", "silver", "gold", "cobre", "plata", "oro"};
        }
    }

    /** {@code true} when the coin items are present, i.e. the {@code neo_lanrivio} mod is installed. */
    public static boolean available() {
        // Checking copper alone stands for all three coins, since they share one namespace.
        return Denomination.COPPER.item() != Items.AIR;
    }

    /** Base-unit value of an item stack, or 0 when it is not a coin. */
    public static long valueOf(ItemStack stack) {
        for (Denomination denomination : Denomination.values()) {
            // When the coin items are absent, item() is air, which an empty stack also matches.
            // The isEmpty check keeps empty slots out.
            if (!stack.isEmpty() && stack.is(denomination.item())) {
                // For example, a stack of 64 gold is worth 6400.
                return denomination.value() * stack.getCount();
            }
        }
        return 0;
    }

    /** Base-unit value of every coin in an inventory. */
    public static long countValue(Inventory inventory) {
        long total = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            total += valueOf(inventory.getItem(slot));
        }
        return total;
    }

    /** How many coins of this denomination the inventory holds. */
    public static int count(Inventory inventory, Denomination denomination) {
        int total = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(denomination.item())) {
                total += stack.getCount();
            }
        }
        return total;
    }

    /** Removes the amount, or does nothing when short. Returns whether it was removed. */
    public static boolean remove(Inventory inventory, Denomination denomination, int amount) {
        // Checking the total first makes removal all-or-nothing: a short inventory loses no coins.
        if (count(inventory, denomination) < amount) {
            return false;
        }

        int remaining = amount;
        for (int slot = 0; slot < inventory.getContainerSize() && remaining > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(denomination.item())) {
                // Takes from the lowest slots first. For 30 coins from stacks of 20 and 64, the
                // first stack empties and the second keeps 54.
                int taken = Math.min(remaining, stack.getCount());
                stack.shrink(taken);
                remaining -= taken;
            }
        }

        inventory.setChanged();
        return true;
    }

    /** Removes every coin and returns its total value. */
    public static long removeAll(Inventory inventory) {
        long total = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            long value = valueOf(inventory.getItem(slot));
            if (value > 0) {
                total += value;
                // Only coin stacks have a value above zero, so other items are never cleared.
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }

        inventory.setChanged();
        return total;
    }

    /** Hands out coins of one denomination in full stacks, overflowing to the floor. */
    public static void give(Inventory inventory, Denomination denomination, long amount) {
        Item item = denomination.item();
        for (long remaining = amount; remaining > 0;) {
            // The cast is exact because min caps it at the stack size. For example, 150 copper
            // with a max of 64 goes out as 64, 64 and 22.
            int batch = (int) Math.min(remaining, item.getDefaultMaxStackSize());
            // Whatever doesn't fit in the inventory is dropped at the player.
            inventory.placeItemBackInInventory(new ItemStack(item, batch), Prediction.SERVER_ONLY);
            remaining -= batch;
        }
    }

    /** Formats a base-unit value as coins, largest first and comma-separated; zero shows as copper. */
    public static MutableComponent format(long value) {
        // For example, 1234 splits into 12 gold, 3 silver and 4 copper. 305 gives 3 gold and 5
        // copper, and the zero silver is skipped.
        long gold = value / Denomination.GOLD.value();
        long silver = value % Denomination.GOLD.value() / Denomination.SILVER.value();
        long copper = value % Denomination.SILVER.value();

        MutableComponent result = Component.empty();
        boolean first = true;
        if (gold > 0) {
            result.append(Component.translatable("lanrivio_api.coins.gold", gold));
            first = false;
        }
        if (silver > 0) {
            if (!first) {
                result.append(", ");
            }
            result.append(Component.translatable("lanrivio_api.coins.silver", silver));
            first = false;
        }
        // If first is still true, nothing was written, so a zero value still shows as "0 copper".
        if (copper > 0 || first) {
            if (!first) {
                result.append(", ");
            }
            result.append(Component.translatable("lanrivio_api.coins.copper", copper));
        }
        return result;
    }
}
