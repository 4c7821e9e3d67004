package net.lanrivio.api.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.lanrivio.api.TukitaCoins;

/**
 * The shared {@code <amount> [denomination]} argument used by commands that move money:
 * a bare amount is in base units, while a denomination means that many coins of it.
 */
final class Amounts {
    /** The denomination did not name a coin. */
    static final SimpleCommandExceptionType INVALID_DENOMINATION = new SimpleCommandExceptionType(
            Component.translatable("lanrivio_api.command.invalid_denomination"));

    /**
     * Suggests the English and Spanish names alike, since byName accepts both.
     */
    static final SuggestionProvider<CommandSourceStack> DENOMINATIONS =
            (context, builder) -> SharedSuggestionProvider.suggest(TukitaCoins.Denomination.names(), builder);

    private Amounts() {
    }

    /** Runs a command over a base-unit value, whichever way the amount was written. */
    @FunctionalInterface
    interface ValueCommand {
        int run(CommandContext<CommandSourceStack> context, long value) throws CommandSyntaxException;
    }

    /**
     * The {@code amount} argument with its optional {@code denomination}, both wired to
     * {@code command}.
     */
    static RequiredArgumentBuilder<CommandSourceStack, Integer> value(ValueCommand command) {
        // The minimum of 1 keeps zero and negative amounts out at parse time, in line with the
        // economy's positive-amount rule.
        return Commands.argument("amount", IntegerArgumentType.integer(1))
                .executes(context -> command.run(context, IntegerArgumentType.getInteger(context, "amount")))
                .then(Commands.argument("denomination", StringArgumentType.word())
                        .suggests(DENOMINATIONS)
                        .executes(context -> command.run(context,
                                IntegerArgumentType.getInteger(context, "amount") * denomination(context).value())));
    }

    /** Resolves the denomination a {@link #value} was written with. */
    static TukitaCoins.Denomination denomination(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The denomination is parsed as any word, so an unknown name is only rejected here, when
        // the command runs, with INVALID_DENOMINATION.
        return TukitaCoins.Denomination.byName(StringArgumentType.getString(context, "denomination"))
                .orElseThrow(INVALID_DENOMINATION::create);
    }
}
