/* Stand-in for Minecraft's InventoryMenu: the player's own screen, of which only the crafting grid is used. */
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class InventoryMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(4);

    public SimpleContainer getCraftSlots() {
        return craftSlots;
    }
}
