/*
 * Calls the economy API directly, without commands. A listener records balance changes while money
 * moves, the transaction log in the world folder is read back, and the coin helpers work on
 * Alice's inventory.
 */
package net.lanrivio.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.lanrivio.api.TukitaCoins.Denomination;
import net.minecraft.world.entity.player.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The API other mods use: LanrivioEconomy and TukitaCoins. */
class EconomyTest {
    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer("fabric", dir, "Alice");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /**
     * Only real changes are reported: the failed withdraw, the failed transfer and the transfer to
     * herself add nothing. A transfer adds two entries, payer first, sharing one reason.
     */
    @Test
    void balancesMoveAndEachChangeIsToldAndLogged() throws Exception {
        UUID alice = server.id("Alice");
        UUID bank = LanrivioEconomy.SERVER_BANK;
        List<String> changes = new ArrayList<>();
        LanrivioEconomy.BalanceListener listener = (account, oldBalance, newBalance, reason) ->
                changes.add((account.equals(bank) ? "bank" : "alice") + " " + oldBalance + "->" + newBalance + " " + reason);
        LanrivioEconomy.addListener(listener);
        try {
            LanrivioEconomy.deposit(alice, 100, "gift");
            assertFalse(LanrivioEconomy.withdraw(alice, 101, "too much"));
            assertTrue(LanrivioEconomy.transfer(alice, bank, 30, "fee"));
            assertTrue(LanrivioEconomy.has(alice, 70));
            assertFalse(LanrivioEconomy.transfer(alice, bank, 71, "short"));
            assertTrue(LanrivioEconomy.transfer(alice, alice, 70, "self"));
            LanrivioEconomy.setBalance(alice, 5, "reset");
        } finally {
            LanrivioEconomy.removeListener(listener);
        }
        assertEquals(List.of("alice 0->100 gift", "alice 100->70 fee", "bank 0->30 fee", "alice 70->5 reset"), changes);
        assertEquals(30, LanrivioEconomy.getBalance(bank));
        // A log line reads id (name) old -> new (+change) reason, with the bank named as server
        // bank.
        String log = Files.readString(dir.resolve("world/lanrivio_api_transactions.log"));
        assertTrue(log.contains(alice + " (Alice) 0 -> 100 (+100) gift"), log);
        assertTrue(log.contains(bank + " (server bank) 0 -> 30 (+30) fee"), log);
    }

    @Test
    void coinsAreCountedGivenAndTakenInAnInventory() {
        Inventory inventory = server.player("Alice").getInventory();
        // A Spanish name with a capital letter matches, and an unknown name gives an empty
        // Optional.
        assertEquals(Optional.of(Denomination.SILVER), Denomination.byName("Plata"));
        assertEquals(Optional.of(Denomination.GOLD), Denomination.byName("gold"));
        assertEquals(Optional.empty(), Denomination.byName("peso"));

        // Copper is given first, so its 70 fill slot 0 to 64; the total value is 70 + 100 = 170.
        TukitaCoins.give(inventory, Denomination.COPPER, 70);
        TukitaCoins.give(inventory, Denomination.GOLD, 1);
        assertEquals(64, inventory.getItem(0).getCount());
        assertEquals(70, TukitaCoins.count(inventory, Denomination.COPPER));
        assertEquals(170, TukitaCoins.countValue(inventory));
        // The failed removal takes nothing: 65 of 70 then leaves 5, and removeAll returns 5 + 100
        // = 105.
        assertFalse(TukitaCoins.remove(inventory, Denomination.COPPER, 71));
        assertTrue(TukitaCoins.remove(inventory, Denomination.COPPER, 65));
        assertEquals(5, TukitaCoins.count(inventory, Denomination.COPPER));
        assertEquals(105, TukitaCoins.removeAll(inventory));
        assertEquals(0, TukitaCoins.countValue(inventory));
    }

    @Test
    void formatShowsTheLargestCoinsFirst() {
        // A coin with a count of 0 is left out, so 1005 is 10 gold, 5 copper; only 0 itself reads
        // 0 copper.
        assertEquals("3 gold, 2 silver, 5 copper", TukitaCoins.format(325).getString());
        assertEquals("10 gold, 5 copper", TukitaCoins.format(1005).getString());
        assertEquals("4 silver", TukitaCoins.format(40).getString());
        assertEquals("0 copper", TukitaCoins.format(0).getString());
    }
}
