package net.lanrivio.api.market;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

/**
 * Shared chrome for the market's chest screens: fixed-size button decks where every slot is a
 * button, never an inventory, and a click is reported by its slot index.
 */
abstract class ButtonChestMenu extends ChestMenu {
    protected final SimpleContainer display;
    protected final ServerPlayer viewer;

    protected ButtonChestMenu(MenuType<?> type, int containerId, Inventory inventory, int rows, ServerPlayer viewer) {
        // Nine slots per row, so a 3-row deck has 27 slots.
        this(type, containerId, inventory, new SimpleContainer(9 * rows), rows, viewer);
    }

    private ButtonChestMenu(MenuType<?> type, int containerId, Inventory inventory, SimpleContainer display, int rows, ServerPlayer viewer) {
        // The same container is passed to super and kept, so subclasses fill exactly what the
        // chest shows.
        super(type, containerId, inventory, display, rows);
        this.display = display;
        this.viewer = viewer;
    }

    protected abstract void onButton(int slot);

    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        // Only left or right pickup and shift-click on deck slots count. Player inventory slots,
        // outside clicks (negative ids) and other inputs are ignored. super is never called, so no
        // item ever moves.
        if (slotId >= 0 && slotId < this.display.getContainerSize()
            && (input == ContainerInput.PICKUP || input == ContainerInput.QUICK_MOVE)) {
            this.onButton(slotId);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY means a shift-click never transfers anything.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // There is no distance or block check; the menu stays open until it is closed or replaced.
        return true;
    }

    /**
     * Runs a handler as a scheduled server task instead of inside the click that triggered it.
     */
    protected void later(Runnable action) {
        MinecraftServer server = this.viewer.level().getServer();
        // The action is queued as a server task and runs after the current click has finished
        // being handled.
        server.schedule(server.wrapRunnable(action));
    }

    /** A deck button: an item with a non-italic name and gray lore lines. */
    protected static ItemStack button(Item item, Component name, Component... lore) {
        ItemStack stack = new ItemStack(item);
        // The name is copied before styling so the caller's component is not changed.
        stack.set(DataComponents.CUSTOM_NAME, plain(name.copy()));
        if (lore.length > 0) {
            List<Component> lines = new ArrayList<>();
            for (Component line : lore) {
                lines.add(plain(line.copy().withStyle(ChatFormatting.GRAY)));
            }
            stack.set(DataComponents.LORE, new ItemLore(lines));
        }
        return stack;
    }

    /** Appends lines to an item's lore without disturbing the item's own description. */
    protected static ItemStack withExtraLore(ItemStack stack, List<Component> extra) {
        ItemStack copy = stack.copy();
        // The item's existing lore is kept first, unstyled, with the extra lines appended after
        // it. The copy leaves the listing's own stack untouched.
        List<Component> lines = new ArrayList<>(copy.getOrDefault(DataComponents.LORE, ItemLore.EMPTY).lines());
        for (Component line : extra) {
            lines.add(plain(line.copy()));
        }
        copy.set(DataComponents.LORE, new ItemLore(lines));
        return copy;
    }

    /** Custom names and lore lines render italic by default; turn italics off explicitly. */
    private static MutableComponent plain(MutableComponent component) {
        return component.withStyle(style -> style.withItalic(false));
    }
}
