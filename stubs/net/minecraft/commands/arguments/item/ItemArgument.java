/* Stand-in for Minecraft's ItemArgument: the id of a registered item, minecraft: when no namespace is written. */
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemArgument {
    private ItemArgument() {
    }

    public static ArgumentType<ItemInput> item(CommandBuildContext context) {
        return word -> {
            // Only a bare item id is read; Minecraft's item argument also accepts component data
            // in brackets after the id.
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(word));
            if (item == Items.AIR) {
                throw new CommandSyntaxException(() -> "Unknown item '" + word + "'");
            }
            return new ItemInput(item);
        };
    }

    public static ItemInput getItem(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }
}
