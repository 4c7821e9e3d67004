/* Stand-in for Minecraft's ItemStack: an item, a count and the data components set on it. */
package net.minecraft.world.item;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Components sit in a plain map with no item defaults, unlike the game's patched component map.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Keeps the item id and the count. */
    public static final Codec<ItemStack> CODEC = Codec.of(stack -> {
        // Components are dropped here; the game's codec writes them and rejects empty stacks.
        JsonObject object = new JsonObject();
        object.addProperty("id", stack.getItem().toString());
        object.addProperty("count", stack.getCount());
        return object;
    }, json -> new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(json.getAsJsonObject().get("id").getAsString())),
            json.getAsJsonObject().get("count").getAsInt()));

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        return (T) components.getOrDefault(type, fallback);
    }

    public Component getHoverName() {
        return getOrDefault(DataComponents.CUSTOM_NAME, getItem().getName());
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.components.equals(second.components);
    }
}
