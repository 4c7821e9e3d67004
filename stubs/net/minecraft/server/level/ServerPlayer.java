/*
 * Stand-in for Minecraft's ServerPlayer: a connected player. What a real client would show, its
 * chat lines and the menus it opens, is printed by the host as "[NAME] text".
 */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Keeps one player's profile, inventory and open menu, and prints what a client would be shown
 * through the server as lines.
 */
public class ServerPlayer extends Player {
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    /** The menu open on screen, or null. */
    public ChestMenu containerMenu;

    private final ServerLevel level;
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        this.level = new ServerLevel(server);
        this.profile = profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Component getDisplayName() {
        return Component.literal(profile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ServerLevel level() {
        return level;
    }

    /**
     * This stub always gives (0, 64, 0), unlike Minecraft, where it is the block the player stands
     * in.
     */
    public BlockPos blockPosition() {
        return new BlockPos(0, 64, 0);
    }

    /**
     * The hand argument is ignored here, so the off hand also gives the selected hotbar slot,
     * unlike Minecraft, where the off hand has its own slot.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(inventory.selected);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(inventory.selected, stack);
    }

    public void sendSystemMessage(Component message) {
        level.getServer().print("[" + profile.name() + "] " + message.getString());
    }

    public void openMenu(SimpleMenuProvider provider) {
        containerMenu = provider.createMenu(++containerCounter, inventory, this);
        sendSystemMessage(Component.literal("opens menu: ").append(provider.getDisplayName()));
        showSlots(containerMenu.getContainer());
    }

    /** Prints each non-empty slot: slot, item id x count, name, then the lore lines. */
    public void showSlots(SimpleContainer container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                List<String> parts = new ArrayList<>(List.of(slot + ": " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                        + " x" + stack.getCount() + " \"" + stack.getHoverName().getString() + "\""));
                stack.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines().forEach(line -> parts.add(line.getString()));
                sendSystemMessage(Component.literal("  " + String.join(" | ", parts)));
            }
        }
    }
}
