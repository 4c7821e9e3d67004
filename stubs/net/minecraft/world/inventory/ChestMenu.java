/*
 * Stand-in for Minecraft's ChestMenu: a chest screen over a container. The host hands each click
 * to clicked(...); moving items between slots is not played here, as every menu the mod opens
 * overrides it.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu {
    private final SimpleContainer container;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, SimpleContainer container, int rows) {
        this.container = container;
    }

    public SimpleContainer getContainer() {
        return container;
    }

    public void clicked(int slotId, int button, ContainerInput input, Player player) {
    }

    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    public boolean stillValid(Player player) {
        return true;
    }
}
