/*
 * Registers the /tukibank command tree and its /tukibanco alias, and turns each subcommand into
 * calls on LanrivioEconomy for account balances and on TukitaCoins for physical coins in a
 * player's inventory. Player subcommands act on the sender's own account. Admin and bank
 * subcommands need gamemaster permission and act on chosen players or on the
 * LanrivioEconomy.SERVER_BANK account. Most handlers resolve their arguments, then check or move
 * money, and only then send chat feedback. They return 1 on success and 0 on a refused operation,
 * so the command result reflects the outcome.
 */
package net.lanrivio.api.command;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.lanrivio.api.TukitaCoins;
import net.lanrivio.api.LanrivioEconomy;

/** Comandos del banco, con alias en español (tukibanco). */
public final class BankCommand {
    /**
     * Thrown by requireCoins when TukitaCoins reports it is not available, so subcommands that
     * move coins fail with a translated error before they touch any inventory.
     */
    private static final SimpleCommandExceptionType NO_COINS_MOD =
            new SimpleCommandExceptionType(Component.translatable("lanrivio_api.command.no_coins_mod"));

    /**
     * Holds only static command handlers and is never instantiated.
     */
    private BankCommand() {
    }

    /**
     * Builds the tree once and keeps the returned root node so the Spanish alias can redirect to
     * it. Subcommands that take a currency amount get it through Amounts.value, which is given
     * handlers that take the context and a long value.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        var root = dispatcher.register(literal("tukibank")
                .executes(BankCommand::ownBalance)
                .then(literal("balance")
                        .executes(BankCommand::ownBalance)
                        .then(argument("player", EntityArgument.player())
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(BankCommand::otherBalance)))
                .then(literal("deposit")
                        .executes(BankCommand::depositAll)
                        .then(argument("amount", IntegerArgumentType.integer(1))
                                .then(argument("denomination", StringArgumentType.word())
                                        .suggests(Amounts.DENOMINATIONS)
                                        .executes(BankCommand::deposit))))
                .then(literal("withdraw")
                        .then(argument("amount", IntegerArgumentType.integer(1))
                                .then(argument("denomination", StringArgumentType.word())
                                        .suggests(Amounts.DENOMINATIONS)
                                        .executes(BankCommand::withdraw))))
                .then(literal("pay")
                        .then(argument("player", EntityArgument.player())
                                .then(Amounts.value(BankCommand::pay))))
                .then(literal("admin")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(literal("give")
                                .then(argument("players", EntityArgument.players())
                                        .then(Amounts.value(BankCommand::adminGive))))
                        .then(literal("take")
                                .then(argument("players", EntityArgument.players())
                                        .then(Amounts.value(BankCommand::adminTake))))
                        .then(literal("set")
                                .then(argument("players", EntityArgument.players())
                                        .then(literal("0").executes(ctx -> adminSet(ctx, 0)))
                                        .then(Amounts.value(BankCommand::adminSet))))
                        .then(literal("charge")
                                .then(argument("player", EntityArgument.player())
                                        .then(Amounts.value(BankCommand::adminCharge))))
                        .then(literal("sell")
                                .then(argument("player", EntityArgument.player())
                                        .then(argument("item", ItemArgument.item(buildContext))
                                                .then(argument("count", IntegerArgumentType.integer(1))
                                                        .then(Amounts.value(BankCommand::adminSell))))))
                        .then(literal("buy")
                                .then(argument("player", EntityArgument.player())
                                        .then(argument("item", ItemArgument.item(buildContext))
                                                .then(argument("count", IntegerArgumentType.integer(1))
                                                        .then(Amounts.value(BankCommand::adminBuy))))))
                )
                .then(literal("bank")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(BankCommand::bankBalance)
                        .then(literal("add")
                                .then(Amounts.value(BankCommand::bankAdd)))
                        .then(literal("remove")
                                .then(Amounts.value(BankCommand::bankRemove)))
                        .then(literal("pay")
                                .then(argument("player", EntityArgument.player())
                                        .then(Amounts.value(BankCommand::bankPay))))));

        // The alias has its own executes so that a bare /tukibanco shows the balance just like
        // /tukibank. The redirect makes every subcommand of root usable after the alias, so both
        // names share one set of handlers and permission checks.
        dispatcher.register(literal("tukibanco")
                .executes(BankCommand::ownBalance)
                .redirect(root));
    }

    /**
     * Shows the sender's own balance. getPlayerOrException makes the command fail for non-player
     * sources such as the console.
     */
    private static int ownBalance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.balance",
                TukitaCoins.format(LanrivioEconomy.getBalance(player.getUUID())).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    /**
     * Only reachable with gamemaster permission. It reads another online player's balance without
     * changing it.
     */
    private static int otherBalance(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.balance.other",
                player.getDisplayName(),
                TukitaCoins.format(LanrivioEconomy.getBalance(player.getUUID())).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    /**
     * Removes every coin from the inventory first and only then credits their summed value. A
     * total of zero means no coins were found, so nothing is deposited and the command reports
     * failure. requireCoins runs after the player lookup, so a console source fails on the player
     * check before the coin check.
     */
    private static int depositAll(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        requireCoins();
        long value = TukitaCoins.removeAll(player.getInventory());
        if (value == 0) {
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.bank.deposit.nothing"));
            return 0;
        }
        LanrivioEconomy.deposit(player.getUUID(), value, "deposit");
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.deposit.success",
                TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    private static int deposit(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        requireCoins();
        TukitaCoins.Denomination denomination = Amounts.denomination(ctx);
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        // remove reports false when the inventory holds fewer coins of that denomination than
        // requested. The failure message then shows how many coins are actually held, and the
        // balance does not change.
        if (!TukitaCoins.remove(player.getInventory(), denomination, amount)) {
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.bank.deposit.not_enough",
                    TukitaCoins.count(player.getInventory(), denomination)));
            return 0;
        }
        // The credited value is the coin count times the face value. For example, 3 coins of a
        // denomination worth 10 credit 30.
        long value = amount * denomination.value();
        LanrivioEconomy.deposit(player.getUUID(), value, "deposit");
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.deposit.success",
                TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    /**
     * Runs in the reverse order of deposit: the account is debited first, and coins are handed out
     * only if that debit succeeded. A refused withdrawal leaves both the balance and the inventory
     * unchanged.
     */
    private static int withdraw(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        requireCoins();
        TukitaCoins.Denomination denomination = Amounts.denomination(ctx);
        int amount = IntegerArgumentType.getInteger(ctx, "amount");
        long value = amount * denomination.value();
        if (!LanrivioEconomy.withdraw(player.getUUID(), value, "withdraw")) {
            ctx.getSource().sendFailure(noMoney(player));
            return 0;
        }
        TukitaCoins.give(player.getInventory(), denomination, amount);
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.withdraw.success",
                TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    private static int pay(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        ServerPlayer sender = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        // Players are compared by UUID, so paying oneself is refused before any money moves.
        if (sender.getUUID().equals(target.getUUID())) {
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.bank.pay.self"));
            return 0;
        }
        // transfer returns false when the money cannot move, and noMoney then quotes the sender's
        // current balance. Both profile names go into the reason text passed along with the
        // transfer.
        if (!LanrivioEconomy.transfer(sender.getUUID(), target.getUUID(), value,
                "pay " + sender.getGameProfile().name() + " -> " + target.getGameProfile().name())) {
            ctx.getSource().sendFailure(noMoney(sender));
            return 0;
        }
        // Formatted once and reused in the sender's confirmation and in the recipient's system
        // message.
        Component amount = TukitaCoins.format(value).withStyle(ChatFormatting.GOLD);
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.pay.sent", amount, target.getDisplayName()), false);
        target.sendSystemMessage(Component.translatable("lanrivio_api.bank.pay.received", amount, sender.getDisplayName()));
        return 1;
    }

    /**
     * Credits every selected player with the full value without any balance check and notifies
     * each of them. It returns the number of players, so the command result counts the recipients.
     * The true flag on the feedback also broadcasts it to other operators.
     */
    private static int adminGive(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer player : players) {
            LanrivioEconomy.deposit(player.getUUID(), value,
                    "admin give by " + ctx.getSource().getTextName());
            player.sendSystemMessage(Component.translatable("lanrivio_api.bank.received",
                    TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)));
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.admin.give",
                TukitaCoins.format(value), players.size()), true);
        return players.size();
    }

    private static int adminTake(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        int affected = 0;
        for (ServerPlayer player : players) {
            // Takes at most what each player holds, so this command never pushes a balance below
            // zero. With a value of 100 and a balance of 40, only 40 is taken. Players with an
            // empty balance are skipped and not counted in affected, which is the value the
            // command returns.
            long toTake = Math.min(value, LanrivioEconomy.getBalance(player.getUUID()));
            if (toTake > 0) {
                LanrivioEconomy.withdraw(player.getUUID(), toTake,
                        "admin take by " + ctx.getSource().getTextName());
                affected++;
            }
        }
        // Copied into an effectively final local because the feedback lambda cannot capture the
        // counter that the loop changes.
        int finalAffected = affected;
        // The message quotes the requested value, not the possibly smaller amounts actually taken.
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.admin.take",
                TukitaCoins.format(value), finalAffected), true);
        return affected;
    }

    /**
     * Overwrites each selected balance with the given value. The literal 0 branch in register
     * calls this method directly with zero instead of parsing an amount through Amounts.value.
     */
    private static int adminSet(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.getPlayers(ctx, "players");
        for (ServerPlayer player : players) {
            LanrivioEconomy.setBalance(player.getUUID(), value,
                    "admin set by " + ctx.getSource().getTextName());
        }
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.admin.set",
                players.size(), TukitaCoins.format(value)), true);
        return players.size();
    }

    /**
     * Moves money from the player into the server bank. On a refused transfer, both the charged
     * player and the command source are told, and no items or balances change here.
     */
    private static int adminCharge(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        if (!LanrivioEconomy.transfer(player.getUUID(), LanrivioEconomy.SERVER_BANK, value,
                "charge by " + ctx.getSource().getTextName())) {
            player.sendSystemMessage(Component.translatable("lanrivio_api.bank.charge.no_money",
                    TukitaCoins.format(value)).withStyle(ChatFormatting.RED));
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.bank.charge.failed",
                    player.getDisplayName()));
            return 0;
        }
        player.sendSystemMessage(Component.translatable("lanrivio_api.bank.charge.success",
                TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)));
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.charge.done",
                player.getDisplayName(), TukitaCoins.format(value)), false);
        return 1;
    }

    /** Venta desde la tienda: el jugador paga y recibe el item en el acto. */
    private static int adminSell(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        ItemInput item = ItemArgument.getItem(ctx, "item");
        int count = IntegerArgumentType.getInteger(ctx, "count");
        // This stack is used only for the transfer reason text and for the item name in messages.
        // The items the player actually receives are created separately by giveItems.
        ItemStack stack = item.createItemStack(count);
        // Payment is taken before any item is handed out, so a failed transfer gives nothing.
        if (!LanrivioEconomy.transfer(player.getUUID(), LanrivioEconomy.SERVER_BANK, value,
                "shop purchase: " + count + "x " + stack.getItem() + " via " + ctx.getSource().getTextName())) {
            player.sendSystemMessage(Component.translatable("lanrivio_api.bank.charge.no_money",
                    TukitaCoins.format(value)).withStyle(ChatFormatting.RED));
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.bank.charge.failed",
                    player.getDisplayName()));
            return 0;
        }
        giveItems(player, item, count);
        player.sendSystemMessage(Component.translatable("lanrivio_api.shop.bought",
                count, stack.getHoverName(), TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)));
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.shop.sold_to",
                count, stack.getHoverName(), player.getDisplayName()), false);
        return 1;
    }

    /** Compra desde la tienda: retira la cantidad exacta de items y el banco del servidor la paga. */
    private static int adminBuy(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        ItemInput item = ItemArgument.getItem(ctx, "item");
        int count = IntegerArgumentType.getInteger(ctx, "count");
        // A one-item reference stack. The counting and removal below match by item type only.
        ItemStack reference = item.createItemStack(1);
        Inventory inventory = player.getInventory();
        int owned = 0;
        // Sums the matching items over every inventory slot so the check below can refuse a
        // partial sale. For example, stacks of 40 and 30 give owned = 70, which is enough for a
        // count of 64 but not for 80.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(reference.getItem())) {
                owned += inventory.getItem(i).getCount();
            }
        }
        if (owned < count) {
            player.sendSystemMessage(Component.translatable("lanrivio_api.shop.missing_items",
                    count, reference.getHoverName()).withStyle(ChatFormatting.RED));
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.shop.missing_items",
                    count, reference.getHoverName()));
            return 0;
        }
        // Checks that the server bank can pay before anything is removed. The later transfer's
        // result is not read, because both the item count and the bank funds are verified before
        // it runs.
        if (!LanrivioEconomy.has(LanrivioEconomy.SERVER_BANK, value)) {
            player.sendSystemMessage(Component.translatable("lanrivio_api.market.sell.bank_empty").withStyle(ChatFormatting.RED));
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.market.sell.bank_empty"));
            return 0;
        }
        // Takes count matching items from the player. The crafting grid slots are passed in as the
        // last argument.
        inventory.clearOrCountMatchingItems(s -> s.is(reference.getItem()), false, count,
                player.inventoryMenu.getCraftSlots());
        LanrivioEconomy.transfer(LanrivioEconomy.SERVER_BANK, player.getUUID(), value,
                "shop sale: " + count + "x " + reference.getItem() + " via " + ctx.getSource().getTextName());
        player.sendSystemMessage(Component.translatable("lanrivio_api.shop.sold",
                count, reference.getHoverName(), TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)));
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.shop.bought_from",
                count, reference.getHoverName(), player.getDisplayName()), false);
        return 1;
    }

    /**
     * Reads the server bank balance. bankAdd and bankRemove also call it, so they reply with the
     * new balance and use its return value as their own result.
     */
    private static int bankBalance(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.server.balance",
                TukitaCoins.format(LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK)).withStyle(ChatFormatting.GOLD)), false);
        return 1;
    }

    /**
     * Adds the value to the server bank without any limit, then reports the resulting balance.
     */
    private static int bankAdd(CommandContext<CommandSourceStack> ctx, long value) {
        LanrivioEconomy.deposit(LanrivioEconomy.SERVER_BANK, value,
                "bank add by " + ctx.getSource().getTextName());
        return bankBalance(ctx);
    }

    /**
     * Clamped like adminTake. Asking for 500 from a bank holding 200 removes 200, and an empty
     * bank is left untouched.
     */
    private static int bankRemove(CommandContext<CommandSourceStack> ctx, long value) {
        long toTake = Math.min(value, LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK));
        if (toTake > 0) {
            LanrivioEconomy.withdraw(LanrivioEconomy.SERVER_BANK, toTake,
                    "bank remove by " + ctx.getSource().getTextName());
        }
        return bankBalance(ctx);
    }

    /**
     * Pays a player from the server bank. A refused transfer is reported as the bank being short
     * of funds. Success reuses the admin give message with a player count of 1.
     */
    private static int bankPay(CommandContext<CommandSourceStack> ctx, long value) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        if (!LanrivioEconomy.transfer(LanrivioEconomy.SERVER_BANK, target.getUUID(), value,
                "bank pay by " + ctx.getSource().getTextName())) {
            ctx.getSource().sendFailure(Component.translatable("lanrivio_api.market.sell.bank_empty"));
            return 0;
        }
        target.sendSystemMessage(Component.translatable("lanrivio_api.bank.received",
                TukitaCoins.format(value).withStyle(ChatFormatting.GOLD)));
        ctx.getSource().sendSuccess(() -> Component.translatable("lanrivio_api.bank.admin.give",
                TukitaCoins.format(value), 1), true);
        return 1;
    }

    /**
     * Splits count into stacks no larger than the item's maximum stack size, so each placed stack
     * respects that limit. For example, 100 of an item that stacks to 64 are placed as 64 and then
     * 36.
     */
    private static void giveItems(ServerPlayer player, ItemInput item, int count) throws CommandSyntaxException {
        int max = item.createItemStack(1).getMaxStackSize();
        for (int remaining = count; remaining > 0; ) {
            int batch = Math.min(remaining, max);
            ItemStack stack = item.createItemStack(batch);
            player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
            remaining -= batch;
        }
    }

    /**
     * A guard called by depositAll, deposit and withdraw before any coin is moved. Brigadier
     * reports the thrown exception to the source as the command error.
     */
    private static void requireCoins() throws CommandSyntaxException {
        if (!TukitaCoins.available()) {
            throw NO_COINS_MOD.create();
        }
    }

    /**
     * Builds the insufficient-funds message, quoting the player's balance as read at the moment of
     * failure.
     */
    private static Component noMoney(ServerPlayer player) {
        return Component.translatable("lanrivio_api.bank.no_money",
                TukitaCoins.format(LanrivioEconomy.getBalance(player.getUUID())));
    }
}
