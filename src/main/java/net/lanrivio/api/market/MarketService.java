/*
 * Holds the static entry points for listing an item and for buying or reclaiming a listing. sell
 * checks the hand, the blocked list, the daily limit and the listing cap in that order, and takes
 * the item only after the bank has paid the seller. buy charges the buyer into the bank and then
 * hands the items over. When the buyer is the seller, the same charge returns the sale money and
 * the daily-limit usage is refunded. Every rejection is reported through fail and returns false.
 */
package net.lanrivio.api.market;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.lanrivio.api.TukitaCoins;
import net.lanrivio.api.LanrivioApi;
import net.lanrivio.api.LanrivioEconomy;

/** Central buy/sell logic. All money moves through {@link LanrivioEconomy} against the
 *  {@link LanrivioEconomy#SERVER_BANK}. */
public final class MarketService {

    private MarketService() {}

    /**
     * Lists the held item for the given price. The item leaves the hand the moment payment has
     * been claimed from the bank. Returns true on success.
     */
    public static boolean sell(ServerPlayer seller, long price) {
        ItemStack held = seller.getItemInHand(InteractionHand.MAIN_HAND);
        if (held.isEmpty()) {
            fail(seller, Component.translatable("lanrivio_api.market.sell.empty_hand"));
            return false;
        }
        if (MarketConfig.isBlocked(held)) {
            fail(seller, Component.translatable("lanrivio_api.market.sell.blocked"));
            return false;
        }
        // With 300 left today and a price of 500, the sale is refused and nothing changes.
        long remaining = DailySales.remainingToday(seller.getUUID());
        if (price > remaining) {
            fail(seller, Component.translatable("lanrivio_api.market.sell.daily_limit",
                    TukitaCoins.format(remaining), TukitaCoins.format(MarketConfig.dailySellLimit())));
            return false;
        }
        MarketData market = LanrivioApi.market();
        // Uses >=, so a cap of 5 with 5 open listings refuses a sixth.
        if (market.bySeller(seller.getUUID()).size() >= MarketConfig.maxListingsPerPlayer()) {
            fail(seller, Component.translatable("lanrivio_api.market.sell.too_many",
                    MarketConfig.maxListingsPerPlayer()));
            return false;
        }

        // The copy is what gets listed, so it keeps the stack after the hand is emptied below.
        ItemStack forSale = held.copy();
        String reason = "market sale: " + forSale.getCount() + "x " + forSale.getItem();
        // A failed payout is reported as the bank-empty message. No checks before this point
        // changed any state, so a refusal leaves everything untouched.
        if (!LanrivioEconomy.transfer(LanrivioEconomy.SERVER_BANK, seller.getUUID(), price, reason)) {
            fail(seller, Component.translatable("lanrivio_api.market.sell.bank_empty"));
            return false;
        }

        // These steps run only after the payment succeeded: the daily total is recorded, the hand
        // is cleared, and then the listing is stored.
        DailySales.record(seller.getUUID(), price);
        seller.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // The seller name is captured now for lore and logs, and the creation time is later passed
        // to DailySales.refund on reclaim.
        market.add(new MarketData.Listing(UUID.randomUUID(), seller.getUUID(),
                seller.getGameProfile().name(), forSale, price, System.currentTimeMillis()));

        seller.sendSystemMessage(Component.translatable("lanrivio_api.market.sell.success",
                forSale.getCount(), forSale.getHoverName(), TukitaCoins.format(price))
                .withStyle(ChatFormatting.GREEN));
        seller.level().playSound(null, seller.blockPosition(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.7F, 1.0F);
        return true;
    }

    /**
     * Buys a listing, or — when the buyer owns it — reclaims it, with the daily sell limit
     * refunded. Returns true once the items have been handed over.
     */
    public static boolean buy(ServerPlayer buyer, UUID listingId) {
        MarketData market = LanrivioApi.market();
        // A missing id, for example a listing already bought or reclaimed, ends here with the gone
        // message.
        MarketData.Listing listing = market.find(listingId).orElse(null);
        if (listing == null) {
            fail(buyer, Component.translatable("lanrivio_api.market.buy.gone"));
            return false;
        }
        boolean ownListing = listing.seller().equals(buyer.getUUID());

        ItemStack item = listing.item();
        String reason = (ownListing ? "market reclaim: " : "market purchase: ")
                + item.getCount() + "x " + item.getItem()
                + " from " + listing.sellerName();
        // A failed charge leaves the listing in the market. On a reclaim this charge moves the
        // original sale price back into the bank.
        if (!LanrivioEconomy.transfer(buyer.getUUID(), LanrivioEconomy.SERVER_BANK, listing.price(), reason)) {
            fail(buyer, Component.translatable("lanrivio_api.market.buy.no_money", TukitaCoins.format(listing.price())));
            return false;
        }

        // The listing is removed only after payment, which prevents a second buyer from also
        // receiving it.
        market.remove(listingId);
        if (ownListing) {
            DailySales.refund(buyer.getUUID(), listing.price(), listing.created());
        }
        // Hands over a copy rather than the stack held by the removed listing.
        buyer.getInventory().placeItemBackInInventory(item.copy(), Prediction.SERVER_ONLY);

        if (ownListing) {
            buyer.sendSystemMessage(Component.translatable("lanrivio_api.market.reclaim.success",
                    item.getCount(), item.getHoverName(), TukitaCoins.format(listing.price()))
                    .withStyle(ChatFormatting.GREEN));
        } else {
            buyer.sendSystemMessage(Component.translatable("lanrivio_api.market.buy.success",
                    item.getCount(), item.getHoverName(), TukitaCoins.format(listing.price()))
                    .withStyle(ChatFormatting.GREEN));
            // Only an online seller is notified, because the player list lookup returns null
            // otherwise.
            ServerPlayer seller = buyer.level().getServer().getPlayerList().getPlayer(listing.seller());
            if (seller != null) {
                seller.sendSystemMessage(Component.translatable("lanrivio_api.market.sold_notice",
                        buyer.getDisplayName(), item.getCount(), item.getHoverName())
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        buyer.level().playSound(null, buyer.blockPosition(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.7F, 1.0F);
        return true;
    }

    private static void fail(ServerPlayer player, Component message) {
        // Styles a copy, so the component passed in is not restyled red.
        player.sendSystemMessage(message.copy().withStyle(ChatFormatting.RED));
    }
}
