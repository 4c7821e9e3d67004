/* Stand-in for Minecraft's SimpleMenuProvider: a menu's title and how to build it for a player. */
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;

/**
 * Holds a title and hands each createMenu call straight to the constructor it was given.
 */
public class SimpleMenuProvider {
    private final MenuConstructor constructor;
    private final Component title;

    public SimpleMenuProvider(MenuConstructor constructor, Component title) {
        this.constructor = constructor;
        this.title = title;
    }

    @FunctionalInterface
    public interface MenuConstructor {
        ChestMenu createMenu(int containerId, Inventory inventory, Player player);
    }

    public Component getDisplayName() {
        return title;
    }

    public ChestMenu createMenu(int containerId, Inventory inventory, Player player) {
        return constructor.createMenu(containerId, inventory, player);
    }
}
