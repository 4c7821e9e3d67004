/*
 * Runs /tukibank through TestServer's console on a fresh server with Alice and Bob joined. A line
 * starting "Name: " runs as that player, and any other line goes to the console as it stands.
 * Assertions search the joined output, where "[Name]" marks what a player was told and "!" marks a
 * refusal. Balances are in copper, so one silver is 10 and one gold is 100.
 */
package net.lanrivio.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.lanrivio.api.TukitaCoins.Denomination;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /tukibank: the player's bank, the operators' admin and shop commands, the server bank. */
class BankCommandTest {
    @TempDir
    Path dir;
    TestServer server;

    @BeforeEach
    void start() throws Exception {
        server = new TestServer("fabric", dir, "Alice", "Bob");
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /**
     * Sums every slot, because 70 diamonds fill a stack of 64 and put 6 in another slot; an id
     * with no namespace means minecraft:diamond.
     */
    private int diamonds(String player) {
        Inventory inventory = server.player(player).getInventory();
        int count = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).is(BuiltInRegistries.ITEM.getValue(Identifier.parse("diamond")))) {
                count += inventory.getItem(slot).getCount();
            }
        }
        return count;
    }

    /**
     * In copper: Alice is given 500, and withdrawing 3 gold leaves 200 and puts 3 coins in her
     * inventory. Depositing 1 coin and then the rest brings her back to 500, and paying Bob 200
     * leaves 300, shown as 3 gold.
     */
    @Test
    void playerWithdrawsDepositsAndPays() {
        server.run("tukibank admin give Alice 5 gold");
        Inventory inventory = server.player("Alice").getInventory();
        assertTrue(server.run("Alice: tukibank withdraw 3 gold").contains("[Alice] Withdrew 3 gold"));
        assertEquals(3, TukitaCoins.count(inventory, Denomination.GOLD));
        assertEquals(200, server.balance("Alice"));
        // oro is taken as gold, and the reply names the coin in English.
        assertTrue(server.run("Alice: tukibank deposit 1 oro").contains("[Alice] Deposited 1 gold"));
        // With no amount, every coin held is deposited, here the 2 gold left.
        assertTrue(server.run("Alice: tukibank deposit").contains("[Alice] Deposited 2 gold"));
        assertEquals(0, TukitaCoins.countValue(inventory));

        String paid = server.run("Alice: tukibank pay Bob 2 gold");
        assertTrue(paid.contains("[Alice] Sent 2 gold to Bob") && paid.contains("[Bob] You received 2 gold from Alice"), paid);
        assertTrue(server.run("Alice: tukibank balance").contains("[Alice] Your balance: 3 gold"));
        assertEquals(200, server.balance("Bob"));
    }

    /**
     * A bare number is copper, so Alice holds 5; the last two asserts check that no refusal moved
     * any money.
     */
    @Test
    void playerBankRefusesWhatItCannotDo() {
        server.run("tukibank admin give Alice 5");
        assertTrue(server.run("Alice: tukibank withdraw 1 silver").contains("[Alice] ! Not enough money: your balance is 5 copper"));
        assertTrue(server.run("Alice: tukibank pay Bob 6").contains("[Alice] ! Not enough money"));
        // Paying oneself is refused here, although the API's transfer allows it.
        assertTrue(server.run("Alice: tukibank pay Alice 1").contains("[Alice] ! You can't pay yourself"));
        assertTrue(server.run("Alice: tukibank pay Bob 1 peso").contains("[Alice] ! Unknown denomination"));
        // Zero fails while the argument is parsed, with the integer type's own message.
        assertTrue(server.run("Alice: tukibank pay Bob 0").contains("[Alice] ! Integer must not be less than 1, found 0"));
        assertTrue(server.run("Alice: tukibank deposit").contains("[Alice] ! You have no coins to deposit"));
        assertTrue(server.run("Alice: tukibank deposit 1 gold").contains("[Alice] ! You only have 0 of those coins"));
        assertEquals(5, server.balance("Alice"));
        assertEquals(0, server.balance("Bob"));
    }

    @Test
    void operatorsGiveTakeSetAndCharge() {
        // From Bob, a player, these branches give the unknown-command reply rather than a refusal.
        assertTrue(server.run("Bob: tukibank admin give Bob 5").contains("[Bob] ! Unknown or incomplete command"));
        assertTrue(server.run("Bob: tukibank balance Alice").contains("[Bob] ! Unknown or incomplete command"));
        // @a selects both joined players, and each is given 50.
        assertTrue(server.run("tukibank admin give @a 5 silver").contains("Gave 5 silver to 2 player(s)"));
        // Taking 100 from Alice's 50 stops at 0 instead of failing.
        assertTrue(server.run("tukibank admin take Alice 1 gold").contains("Took up to 1 gold from 1 player(s)"));
        assertEquals(0, server.balance("Alice"));
        server.run("tukibank admin set Alice 3 silver");
        assertTrue(server.run("tukibank balance Alice").contains("Alice's balance: 3 silver"));
        assertTrue(server.run("tukibank admin set Bob 0").contains("Set the balance of 1 player(s) to 0 copper"));
        assertEquals(0, server.balance("Bob"));

        // Charged money goes to the server bank. Alice's 30 drops to 10, the second charge of 20
        // is refused with word to both sides, and the bank holds the one 20.
        String charged = server.run("tukibank admin charge Alice 2 silver");
        assertTrue(charged.contains("[Alice] You were charged 2 silver") && charged.contains("Charged Alice 2 silver"), charged);
        String refused = server.run("tukibank admin charge Alice 2 silver");
        assertTrue(refused.contains("[Alice] You can't afford the charge of 2 silver") && refused.contains("! Alice can't afford it"), refused);
        assertEquals(10, server.balance("Alice"));
        assertEquals(20, LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK));
    }

    /**
     * In sell the server sells to Alice: her 100 goes to the bank for 70 diamonds, leaving her 0,
     * so a second purchase for 1 copper fails.
     */
    @Test
    void shopSellsAndBuysAgainstTheServerBank() {
        server.run("tukibank admin give Alice 1 gold");
        assertTrue(server.run("tukibank admin sell Alice diamond 70 1 gold").contains("[Alice] You bought 70x Diamond for 1 gold"));
        assertEquals(64, server.player("Alice").getInventory().getItem(0).getCount());
        assertEquals(70, diamonds("Alice"));
        assertTrue(server.run("tukibank admin sell Alice diamond 1 1").contains("! Alice can't afford it"));

        // In buy the server buys from her, and asking for 71 of her 70 is refused. After the bank
        // loses its 100, even 1 copper can't be paid, so her diamonds stay at 70.
        assertTrue(server.run("tukibank admin buy Alice diamond 71 1").contains("! 71x Diamond are needed"));
        server.run("tukibank bank remove 1 gold");
        assertTrue(server.run("tukibank admin buy Alice diamond 65 1").contains("! The server bank can't pay that right now"));
        assertEquals(70, diamonds("Alice"));

        server.run("tukibank bank add 3 gold");
        // With 300 in the bank, selling 65 diamonds for 200 leaves Alice 5 diamonds and 200
        // copper, and leaves the bank 100.
        assertTrue(server.run("tukibank admin buy Alice minecraft:diamond 65 2 gold").contains("[Alice] You sold 65x Diamond for 2 gold"));
        assertEquals(5, diamonds("Alice"));
        assertEquals(200, server.balance("Alice"));
        assertEquals(100, LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK));
    }

    /**
     * Removing 500 from 200 stops at 0. After 100 is added and 30 is paid to Alice, 70 is too
     * little for a payment of 100.
     */
    @Test
    void serverBankAddsRemovesAndPays() {
        assertTrue(server.run("Alice: tukibank bank").contains("[Alice] ! Unknown or incomplete command"));
        assertTrue(server.run("tukibank bank add 2 gold").contains("Server bank: 2 gold"));
        assertTrue(server.run("tukibank bank remove 5 gold").contains("Server bank: 0 copper"));
        server.run("tukibank bank add 1 gold");
        assertTrue(server.run("tukibank bank pay Alice 3 silver").contains("[Alice] 3 silver was added to your bank account"));
        assertTrue(server.run("tukibank bank pay Alice 1 gold").contains("! The server bank can't pay that right now"));
        assertTrue(server.run("tukibank bank").contains("Server bank: 7 silver"));
        assertEquals(30, server.balance("Alice"));
    }
}
