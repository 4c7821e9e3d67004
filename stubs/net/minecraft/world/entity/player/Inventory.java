/* Stand-in for Minecraft's player Inventory: 36 slots, the first 9 the hotbar, one of them selected. */
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    /** The hotbar slot held in the main hand. */
    public int selected;

    public Inventory() {
        // Minecraft's size also counts the armour and offhand slots.
        super(36);
    }

    /** Tops up stacks of the same item, then fills free slots; what does not fit stays in the stack. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        // Minecraft tries the selected slot first and drops what does not fit.
        for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
            ItemStack held = getItem(slot);
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                held.setCount(held.getCount() + moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
            if (getItem(slot).isEmpty()) {
                ItemStack placed = stack.copy();
                placed.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
                setItem(slot, placed);
                stack.shrink(placed.getCount());
            }
        }
    }

    /** Finds up to maxCount matching items here and in the crafting grid, and removes them unless countOnly. */
    public int clearOrCountMatchingItems(Predicate<ItemStack> predicate, boolean countOnly, int maxCount,
                                         SimpleContainer craftSlots) {
        int found = 0;
        for (SimpleContainer container : List.of(this, craftSlots)) {
            for (int slot = 0; slot < container.getContainerSize() && found < maxCount; slot++) {
                ItemStack stack = container.getItem(slot);
                if (!stack.isEmpty() && predicate.test(stack)) {
                    int taken = Math.min(stack.getCount(), maxCount - found);
                    found += taken;
                    if (!countOnly) {
                        stack.shrink(taken);
                    }
                }
            }
        }
        return found;
    }
}
