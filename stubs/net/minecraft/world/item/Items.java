/* Stand-in for Minecraft's Items: the items the mod names, registered as the game registers its own. */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item ARROW = register("arrow");
    public static final Item CHEST = register("chest");
    public static final Item ENDER_CHEST = register("ender_chest");
    public static final Item BOOK = register("book");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Colored STAINED_GLASS_PANE = new Colored(register("lime_stained_glass_pane"),
            register("red_stained_glass_pane"), register("gray_stained_glass_pane"));

    private Items() {
    }

    /** One item in each colour. */
    public record Colored(Item lime, Item red, Item gray) {
    }

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", path), new Item(64));
    }
}
