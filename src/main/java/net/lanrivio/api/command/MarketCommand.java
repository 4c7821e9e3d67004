/*
 * Registers /tukimarket and its /tukimercado alias and forwards each subcommand to the market
 * classes. The bare command and mine open MarketMenu, and sell goes to MarketService. The
 * gamemaster-only admin subcommands reload MarketConfig or change its daily sell limit. Handlers
 * return 1 on success and 0 when the called operation reports failure.
 */
package net.lanrivio.api.command;

import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.lanrivio.api.TukitaCoins;
import net.lanrivio.api.market.MarketConfig;
import net.lanrivio.api.market.MarketMenu;
import net.lanrivio.api.market.MarketService;

/** Comandos del mercado (con alias en español). */
public final class MarketCommand {
    private MarketCommand() {
    }

    /**
     * Keeps the root node so the alias can redirect to it and share its handlers and its admin
     * permission check. sell and dailylimit read their amount through Amounts.value.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        var root = dispatcher.register(literal("tukimarket")
                .executes(ctx -> open(ctx, false))
                .then(literal("mine")
                        .executes(ctx -> open(ctx, true)))
                .then(literal("sell")
                        .then(Amounts.value(MarketCommand::sell)))
                .then(literal("admin")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(literal("reload")
                                .executes(MarketCommand::reload))
                        .then(literal("dailylimit")
                                .then(Amounts.value(MarketCommand::dailyLimit)))));

        // The alias needs its own executes so that a bare /tukimercado opens the menu. The
        // redirect only forwards the subcommands.
        dispatcher.register(literal("tukimercado")
                .executes(ctx -> open(ctx, false))
                .redirect(root));
    }

    /**
     * Opens the menu at index 0. The mine flag, true only from the mine subcommand, is passed
     * straight to MarketMenu.
     */
    private static int open(CommandContext<CommandSourceStack> ctx, boolean mine) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        MarketMenu.open(player, 0, mine);
        return 1;
    }

    /**
     * Turns MarketService's boolean into the command result, 1 or 0.
     */
    private static int sell(CommandContext<CommandSourceStack> ctx, long price) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        return MarketService.sell(player, price) ? 1 : 0;
    }

    /**
     * Reports a translated failure when MarketConfig.reload returns false. Success feedback is
     * also broadcast to other operators.
     */
    private static int reload(CommandContext<CommandSourceStack> ctx) {
        if (MarketConfig.reload()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.market.admin.reloaded"), true);
            return 1;
        }
        ctx.getSource().sendFailure(Component.translatable("lanrivio_api.market.admin.reload_failed"));
        return 0;
    }

    /**
     * Stores the limit with no range check in this method and echoes it back formatted as coins.
     */
    private static int dailyLimit(CommandContext<CommandSourceStack> ctx, long limit) {
        MarketConfig.setDailySellLimit(limit);
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.market.admin.dailylimit",
                TukitaCoins.format(limit)), true);
        return 1;
    }
}
