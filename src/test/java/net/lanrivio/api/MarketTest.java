/*
 * Exercises /tukimarket with Alice and Bob joined. Before each test the bank gets 10 gold and
 * Alice buys 3 diamonds for 1 copper, so she holds them in slot 0 and the bank holds 1001. Menus
 * appear as text: "opens menu:" and a title, then "slot: item xcount" lines with the name and lore
 * split by " | ". "Name click N" clicks slot N of that player's open menu.
 */
package net.lanrivio.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.lanrivio.api.market.MarketConfig;
import net.lanrivio.api.market.MarketData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /tukimarket: selling, the market window, buying and reclaiming, and its administration. */
class MarketTest {
    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer("fabric", dir, "Alice", "Bob");
        server.run("tukibank bank add 10 gold", "tukibank admin give Alice 1", "tukibank admin sell Alice diamond 3 1");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void sellingListsTheHeldItemAndTheBankPays() {
        // The held stack is listed whole and the bank pays the price at once, so Alice has 50 and
        // the bank 1001 - 50 = 951.
        assertTrue(server.run("Alice: tukimarket sell 5 silver").contains("[Alice] Listed 3x Diamond; the server bank paid you 5 silver"));
        assertTrue(server.player("Alice").getInventory().getItem(0).isEmpty());
        assertEquals(50, server.balance("Alice"));
        assertEquals(951, LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK));
        MarketData.Listing listing = LanrivioApi.market().all().getFirst();
        assertEquals(server.id("Alice"), listing.seller());
        assertEquals(3, listing.item().getCount());
        assertEquals(50, listing.price());
    }

    @Test
    void sellingIsRefusedByTheMarketRules() throws Exception {
        assertTrue(server.run("Bob: tukimarket sell 1").contains("[Bob] Hold the item you want to sell in your main hand"));
        // Bob now holds a withdrawn gold coin, which the market refuses.
        server.run("tukibank admin give Bob 1 gold", "Bob: tukibank withdraw 1 gold");
        assertTrue(server.run("Bob: tukimarket sell 1").contains("[Bob] That item can't be sold on the market"));

        // This 500 uses the whole default daily limit, so after one more diamond she may sell 0
        // more.
        assertTrue(server.run("Alice: tukimarket sell 5 gold").contains("Listed 3x Diamond"));
        server.run("tukibank admin give Alice 1", "tukibank admin sell Alice diamond 1 1");
        assertTrue(server.run("Alice: tukimarket sell 1").contains("[Alice] You can sell only 0 copper more today (daily limit 5 gold)"));

        Path config = dir.resolve("config/lanrivio_api-market.json");
        // Edits the JSON text to cap listings at 1. After the reload, with the daily limit raised,
        // the cap is the only rule she breaks.
        Files.writeString(config, Files.readString(config).replace("\"max_listings_per_player\": 20", "\"max_listings_per_player\": 1"));
        server.run("tukimarket admin reload", "tukimarket admin dailylimit 100 gold");
        assertTrue(server.run("Alice: tukimarket sell 1").contains("[Alice] You already have the most listings allowed (1)"));

        // The bank's 501 is removed, down to 0. Bob's purchase for 1 copper refills it to 1, short
        // of the 2 he asks, so nothing is listed.
        server.run("tukibank bank remove 100 gold");
        assertTrue(server.run("Bob: tukibank deposit", "tukibank admin sell Bob diamond 1 1", "Bob: tukimarket sell 2")
                .contains("[Bob] The server bank can't pay that right now"));
        assertEquals(1, LanrivioApi.market().all().size());
    }

    @Test
    void theWindowPagesTogglesAndShowsBalances() {
        ItemStack emerald = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("emerald")));
        // 46 listings at 7 copper are one more than the 45 slots, 0 to 44, of a page, so they make
        // two pages.
        for (int i = 0; i < 46; i++) {
            LanrivioApi.market().add(new MarketData.Listing(UUID.randomUUID(), server.id("Alice"), "Alice", emerald, 7, 0));
        }
        String first = server.run("Bob: tukimarket");
        assertTrue(first.contains("opens menu: Market (page 1/2)") && first.contains("44: minecraft:emerald x1"), first);
        // Next appears in slot 53 only while a later page exists, and Previous in slot 45 only
        // after page 1. Slot 49 shows the viewer's balance and the bank's 1001.
        assertTrue(first.contains("53: minecraft:arrow x1 \"Next page\"") && !first.contains("45: minecraft:arrow"), first);
        assertTrue(first.contains("49: neo_lanrivio:gold_tukita x1 \"Info\" | Your balance: 0 copper | Server bank: 10 gold, 1 copper"), first);
        assertTrue(first.contains("50: minecraft:book x1 \"Help\""), first);

        String second = server.run("Bob click 53");
        assertTrue(second.contains("Market (page 2/2)") && second.contains("0: minecraft:emerald") && !second.contains("1: minecraft:emerald"), second);
        assertTrue(second.contains("45: minecraft:arrow x1 \"Previous page\"") && !second.contains("53: minecraft:arrow"), second);
        // Next on the last page opens nothing, so no line is shown.
        assertTrue(server.run("Bob click 53").isEmpty(), "no page past the last");
        assertTrue(server.run("Bob click 45").contains("Market (page 1/2)"));
        // Slot 48 switches between all listings and the player's own, from either side.
        assertTrue(server.run("Bob click 48").contains("My listings (page 1/1)"));
        assertTrue(server.run("Alice: tukimarket mine", "Alice click 48").contains("Market (page 1/2)"));
    }

    @Test
    void buyingPaysTheBankAndHandsOverTheItem() {
        server.run("Alice: tukimarket sell 5 silver", "tukibank admin give Bob 1 gold", "Bob: tukimarket");
        // Clicking a listing opens a confirm menu instead of buying, and slot 8 there returns to
        // the market.
        String confirm = server.run("Bob click 0");
        assertTrue(confirm.contains("opens menu: Confirm") && confirm.contains("0: minecraft:lime_stained_glass_pane x1 \"Buy for 5 silver\""), confirm);
        assertTrue(confirm.contains("13: minecraft:diamond x3 \"Diamond\" |  | Price: 5 silver | Seller: Alice"), confirm);
        assertTrue(server.run("Bob click 8").contains("opens menu: Market (page 1/1)"));
        // The first click reopens the confirm menu and the second buys. Bob's 50 goes to the bank,
        // which paid Alice at listing, so the bank returns from 951 to 1001 and the listing is
        // gone.
        String bought = server.run("Bob click 0", "Bob click 0");
        assertTrue(bought.contains("[Bob] Bought 3x Diamond for 5 silver") && bought.contains("[Alice] Bob bought your 3x Diamond"), bought);
        assertEquals(3, server.player("Bob").getInventory().getItem(0).getCount());
        assertEquals(50, server.balance("Bob"));
        assertEquals(1001, LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK));
        assertTrue(LanrivioApi.market().all().isEmpty());
    }

    @Test
    void buyingIsRefusedWithoutMoneyOrListing() {
        server.run("Alice: tukimarket sell 5 silver", "Bob: tukimarket");
        // Bob has no money, so the confirm click is refused and the listing stays.
        assertTrue(server.run("Bob click 0", "Bob click 0").contains("[Bob] You can't afford 5 silver"));
        assertEquals(1, LanrivioApi.market().all().size());

        server.run("Bob click 0");
        // The listing is removed through the API while Bob's menu is open; his next click reports
        // it gone and gives him nothing.
        LanrivioApi.market().remove(LanrivioApi.market().all().getFirst().id());
        assertTrue(server.run("Bob click 0").contains("[Bob] That listing is no longer available"));
        assertTrue(server.player("Bob").getInventory().getItem(0).isEmpty());
    }

    @Test
    void reclaimingGivesBackTodaysSoldAmount() {
        // With the limit at 50, Alice's sale uses all of it. Reclaiming takes her 50 back and
        // returns the diamonds, and the last sale passes, so the reclaim freed the 50.
        server.run("tukimarket admin dailylimit 5 silver", "Alice: tukimarket sell 5 silver", "Alice: tukimarket mine");
        assertTrue(server.run("Alice click 0").contains("\"Reclaim for 5 silver\""));
        assertTrue(server.run("Alice click 0").contains("[Alice] Reclaimed 3x Diamond for 5 silver"));
        assertEquals(3, server.player("Alice").getInventory().getItem(0).getCount());
        assertEquals(0, server.balance("Alice"));
        assertTrue(server.run("Alice: tukimarket sell 5 silver").contains("[Alice] Listed 3x Diamond"));
    }

    @Test
    void operatorsReloadAndSetTheDailyLimit() throws Exception {
        Path config = dir.resolve("config/lanrivio_api-market.json");
        // The file exists after start with the limit in copper: 500 is 5 gold, and 2 gold is saved
        // as 200.
        assertTrue(Files.readString(config).contains("\"daily_sell_limit\": 500"));
        assertTrue(server.run("Alice: tukimarket admin reload").contains("[Alice] ! Unknown or incomplete command"));
        assertTrue(server.run("tukimarket admin dailylimit 2 gold").contains("Daily sell limit set to 2 gold"));
        assertTrue(Files.readString(config).contains("\"daily_sell_limit\": 200"));

        Files.writeString(config, "{ broken");
        // JSON that can't be parsed keeps the 200 loaded before; a file with only daily_sell_limit
        // is accepted.
        assertTrue(server.run("tukimarket admin reload").contains("! Couldn't read the market settings; the previous ones are kept"));
        assertEquals(200, MarketConfig.dailySellLimit());
        Files.writeString(config, "{\"daily_sell_limit\": 300}");
        assertTrue(server.run("tukimarket admin reload").contains("Market settings reloaded"));
        assertEquals(300, MarketConfig.dailySellLimit());
    }
}
