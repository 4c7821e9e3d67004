/* Stand-in for Minecraft's Item: a kind of item, named after its registry id. */
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {
    private final int maxStackSize;

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** The id's path in words: gold_tukita is "Gold Tukita". */
    public Component getName() {
        // Minecraft names an item by its translation key instead.
        return Component.literal(Arrays.stream(BuiltInRegistries.ITEM.getKey(this).path().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
