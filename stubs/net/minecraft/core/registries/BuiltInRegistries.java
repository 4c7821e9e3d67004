/* Stand-in for Minecraft's BuiltInRegistries: the item registry, air for an absent id. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(() -> Items.AIR);

    private BuiltInRegistries() {
    }
}
