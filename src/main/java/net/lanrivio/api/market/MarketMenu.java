/*
 * Builds a six-row chest window that shows market listings 45 per page, with navigation and info
 * controls on the bottom row. open works out the page count and clamps the requested page for the
 * title, then the constructor fetches the listings again, repeats the same clamp and calls fill.
 * fill writes the listing items and buttons into display and records each slot's listing id in
 * listingAt. onButton turns clicks back into actions by reading listingAt and the final page and
 * mine fields. Every navigation opens a new MarketMenu rather than changing this one.
 */
package net.lanrivio.api.market;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.lanrivio.api.TukitaCoins;
import net.lanrivio.api.LanrivioApi;
import net.lanrivio.api.LanrivioEconomy;

/** The market window: paged listings on top; page navigation, "my items" toggle,
 *  an info button with both balances and a help button on the bottom row. */
public class MarketMenu extends ButtonChestMenu {

    /**
     * Slots 45–53 make up the bottom row of the 9x6 grid, so every control constant sits in that
     * range.
     */
    private static final int PAGE_SIZE = 45; // slots 0–44 hold listings
    private static final int PREVIOUS = 45;
    private static final int TOGGLE_MINE = 48;
    private static final int INFO = 49;
    private static final int HELP = 50;
    private static final int NEXT = 53;

    private final int page;
    private final boolean mine;
    /**
     * Maps each listing slot to the id shown there and stays null for unused slots. A click
     * resolves through the id rather than a list index, so it targets the listing that was
     * actually displayed.
     */
    private final UUID[] listingAt = new UUID[PAGE_SIZE];
    private final int pageCount;

    private MarketMenu(int containerId, ServerPlayer viewer, int page, boolean mine) {
        super(MenuType.GENERIC_9x6, containerId, viewer.getInventory(), 6, viewer);
        this.mine = mine;
        List<MarketData.Listing> listings = mine ? LanrivioApi.market().bySeller(viewer.getUUID())
                : LanrivioApi.market().all();
        // Ceiling division: 46 listings give (46+44)/45 = 2 pages. With 0 listings the result is
        // 0, and max raises it to 1 so that page 0 is always valid.
        this.pageCount = Math.max(1, (listings.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // A stale or out-of-range request is pulled into range. For example, asking for page 5
        // when there are 2 pages shows page 1, and -1 shows page 0.
        this.page = Math.clamp(page, 0, pageCount - 1);
        fill(listings);
    }

    public static void open(ServerPlayer player, int page, boolean mine) {
        int count = mine ? LanrivioApi.market().bySeller(player.getUUID()).size()
                : LanrivioApi.market().all().size();
        // Repeats the constructor's page arithmetic so the title can show the page before the menu
        // exists.
        int pages = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
        int shown = Math.clamp(page, 0, pages - 1);
        // The title arguments are 1-based, so shown 0 of 2 pages reads as page 1 of 2.
        Component title = Component.translatable(
                mine ? "lanrivio_api.market.title.mine" : "lanrivio_api.market.title",
                shown + 1, pages);
        player.openMenu(new SimpleMenuProvider(
                (id, inventory, entity) -> new MarketMenu(id, player, shown, mine), title));
    }

    private void fill(List<MarketData.Listing> listings) {
        int start = page * PAGE_SIZE;
        // Stops at whichever comes first, the page end or the list end. On a last page with 3
        // listings, only slots 0–2 are written and listingAt[3..44] stay null.
        for (int i = 0; i < PAGE_SIZE && start + i < listings.size(); i++) {
            MarketData.Listing listing = listings.get(start + i);
            listingAt[i] = listing.id();
            // Uses the same seller test as MarketService.buy, so the lore text says reclaim
            // exactly where a click will reclaim.
            boolean own = listing.seller().equals(viewer.getUUID());
            List<Component> lore = new ArrayList<>();
            lore.add(Component.empty());
            lore.add(Component.translatable("lanrivio_api.market.lore.price",
                    TukitaCoins.format(listing.price()).withStyle(ChatFormatting.GOLD))
                    .withStyle(ChatFormatting.GRAY));
            lore.add(Component.translatable("lanrivio_api.market.lore.seller", listing.sellerName())
                    .withStyle(ChatFormatting.GRAY));
            lore.add(Component.translatable(own ? "lanrivio_api.market.lore.click_reclaim"
                    : "lanrivio_api.market.lore.click_buy").withStyle(ChatFormatting.YELLOW));
            display.setItem(i, withExtraLore(listing.item(), lore));
        }

        // Fills the whole bottom row first, and the buttons below overwrite their own slots. An
        // arrow with no page in its direction leaves the filler in place.
        ItemStack filler = button(Items.STAINED_GLASS_PANE.gray(), Component.literal(" "));
        for (int slot = PREVIOUS; slot < display.getContainerSize(); slot++) {
            display.setItem(slot, filler);
        }
        if (page > 0) {
            display.setItem(PREVIOUS, button(Items.ARROW,
                    Component.translatable("lanrivio_api.market.button.previous")));
        }
        if (page < pageCount - 1) {
            display.setItem(NEXT, button(Items.ARROW,
                    Component.translatable("lanrivio_api.market.button.next")));
        }
        display.setItem(TOGGLE_MINE, mine
                ? button(Items.CHEST, Component.translatable("lanrivio_api.market.button.all"))
                : button(Items.ENDER_CHEST, Component.translatable("lanrivio_api.market.button.mine"),
                        Component.translatable("lanrivio_api.market.button.mine.lore")));
        // Shows both the viewer's balance and the server bank's balance, which is what pays
        // sellers.
        display.setItem(INFO, button(coinIcon(),
                Component.translatable("lanrivio_api.market.button.info").withStyle(ChatFormatting.GOLD),
                Component.translatable("lanrivio_api.market.info.balance",
                        TukitaCoins.format(LanrivioEconomy.getBalance(viewer.getUUID()))),
                Component.translatable("lanrivio_api.market.info.bank",
                        TukitaCoins.format(LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK)))));
        display.setItem(HELP, button(Items.BOOK,
                Component.translatable("lanrivio_api.market.button.help"),
                Component.translatable("lanrivio_api.market.help.1"),
                Component.translatable("lanrivio_api.market.help.2"),
                Component.translatable("lanrivio_api.market.help.3")));
    }

    private static Item coinIcon() {
        // Falls back to a vanilla gold nugget when TukitaCoins reports that it is not available.
        return TukitaCoins.available() ? TukitaCoins.Denomination.GOLD.item() : Items.GOLD_NUGGET;
    }

    @Override
    protected void onButton(int slot) {
        // Clicks on the listing area with a null id, meaning an empty slot, do nothing.
        if (slot < PAGE_SIZE) {
            UUID id = listingAt[slot];
            if (id != null) {
                later(() -> ConfirmMenu.open(viewer, id, page, mine));
            }
        } else if (slot == PREVIOUS && page > 0) {
            later(() -> open(viewer, page - 1, mine));
        } else if (slot == NEXT && page < pageCount - 1) {
            later(() -> open(viewer, page + 1, mine));
        } else if (slot == TOGGLE_MINE) {
            // Switching between all listings and own listings always restarts at page 0.
            later(() -> open(viewer, 0, !mine));
        }
    }
}
