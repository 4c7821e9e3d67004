/*
 * Shows a three-row confirmation deck for one market listing: the left four columns confirm, the
 * right four cancel, and the middle column is gray filler with the listing's item in the centre
 * slot. open looks the listing up first and, if it is gone, tells the player and goes back to the
 * market view. A confirm click schedules MarketService.buy and then reopens the market page the
 * player came from, while cancel only reopens it. When the viewer is the seller, the confirm text
 * reads as a reclaim instead of a purchase.
 */
package net.lanrivio.api.market;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.lanrivio.api.TukitaCoins;
import net.lanrivio.api.LanrivioApi;

/** The purchase (or reclaim) confirmation screen: a button deck naming the item and its price. */
public class ConfirmMenu extends ButtonChestMenu {
    /**
     * Slot 13 is row 1, column 4 of the 9x3 grid (13 / 9 = 1, 13 % 9 = 4), the centre of the
     * filler column, so the item replaces one filler pane.
     */
    private static final int ITEM = 13;

    /**
     * Only the id is kept, so the purchase acts on whatever listing has this id when the click is
     * handled.
     */
    private final UUID listingId;
    /**
     * returnPage and returnMine are passed unchanged to MarketMenu.open, so both confirm and
     * cancel land on the same market view.
     */
    private final int returnPage;
    private final boolean returnMine;

    private ConfirmMenu(int containerId, ServerPlayer viewer, MarketData.Listing listing, int returnPage, boolean returnMine) {
        super(MenuType.GENERIC_9x3, containerId, viewer.getInventory(), 3, viewer);
        this.listingId = listing.id();
        this.returnPage = returnPage;
        this.returnMine = returnMine;
        boolean own = listing.seller().equals(viewer.getUUID());

        Component price = TukitaCoins.format(listing.price()).withStyle(ChatFormatting.GOLD);
        ItemStack confirm = button(Items.STAINED_GLASS_PANE.lime(),
                Component.translatable(own ? "lanrivio_api.market.confirm.reclaim" : "lanrivio_api.market.confirm.buy", price)
                        .withStyle(ChatFormatting.GREEN),
                Component.translatable(own ? "lanrivio_api.market.confirm.reclaim.lore" : "lanrivio_api.market.confirm.buy.lore"));
        ItemStack cancel = button(Items.STAINED_GLASS_PANE.red(),
                Component.translatable("lanrivio_api.market.confirm.cancel").withStyle(ChatFormatting.RED));
        ItemStack filler = button(Items.STAINED_GLASS_PANE.gray(), Component.literal(" "));
        for (int slot = 0; slot < this.display.getContainerSize(); slot++) {
            int column = slot % 9;
            // Columns 0 to 3 confirm, 5 to 8 cancel and 4 is filler; for example slot 22 is column
            // 4 (filler) and slot 17 is column 8 (cancel).
            this.display.setItem(slot, column < 4 ? confirm : (column > 4 ? cancel : filler));
        }

        // withExtraLore works on a copy, so the price and seller lines go only on the displayed
        // stack and not on the listing's stored item.
        this.display.setItem(ITEM, withExtraLore(listing.item(), List.of(
                Component.empty(),
                Component.translatable("lanrivio_api.market.lore.price", price).withStyle(ChatFormatting.GRAY),
                Component.translatable("lanrivio_api.market.lore.seller", listing.sellerName()).withStyle(ChatFormatting.GRAY))));
    }

    public static void open(ServerPlayer player, UUID listingId, int returnPage, boolean returnMine) {
        // The listing can have been bought or removed since the market page was drawn.
        MarketData.Listing listing = LanrivioApi.market().find(listingId).orElse(null);
        if (listing == null) {
            player.sendSystemMessage(Component.translatable("lanrivio_api.market.buy.gone").withStyle(ChatFormatting.RED));
            MarketMenu.open(player, returnPage, returnMine);
            return;
        }
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, p) -> new ConfirmMenu(containerId, player, listing, returnPage, returnMine),
                Component.translatable("lanrivio_api.market.confirm.title")));
    }

    @Override
    protected void onButton(int slot) {
        int column = slot % 9;
        // The same column split as the constructor, so clicks in the middle column, the item
        // included, do nothing.
        if (column < 4) {
            // Run through later so buying and opening another menu happen outside the click being
            // processed.
            later(() -> {
                MarketService.buy(this.viewer, this.listingId);
                MarketMenu.open(this.viewer, this.returnPage, this.returnMine);
            });
        } else if (column > 4) {
            later(() -> MarketMenu.open(this.viewer, this.returnPage, this.returnMine));
        }
    }
}
