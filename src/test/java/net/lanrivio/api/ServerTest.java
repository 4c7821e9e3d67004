/*
 * Starts each server inside try-with-resources, so it is stopped before the asserts that follow
 * the block. The loader test repeats one set of checks for fabric, forge and neoforge, then
 * expects the API to report itself unavailable. The restart test reuses one directory across two
 * loaders, and the alias test uses the Spanish command and coin names.
 */
package net.lanrivio.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Loading under each loader, server start and stop, world data across a restart, the Spanish aliases. */
class ServerTest {
    @TempDir
    Path dir;

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "forge", "neoforge"})
    void eachLoaderRegistersTheCommandsAndServerHooks(String loader) throws Exception {
        try (TestServer server = new TestServer(loader, dir, "Alice")) {
            assertTrue(LanrivioEconomy.isAvailable());
            assertTrue(server.run("Alice: tukibank").contains("[Alice] Your balance: 0 copper"));
            assertTrue(server.run("Alice: tukimarket").contains("[Alice] opens menu: Market (page 1/1)"));
            assertTrue(server.run("tukibanco bank").contains("Server bank: 0 copper"));
            assertTrue(server.run("Alice: tukimercado").contains("opens menu: Market (page 1/1)"));
        }
        // Once the server has stopped, the economy reports unavailable and asking for the market
        // throws IllegalStateException.
        assertFalse(LanrivioEconomy.isAvailable());
        assertThrows(IllegalStateException.class, LanrivioApi::market);
    }

    @Test
    void worldDataSurvivesARestart() throws Exception {
        try (TestServer server = new TestServer("fabric", dir, "Alice")) {
            // In copper: Alice gets 500 and pays 100 for a diamond, so the bank has 1000 plus that
            // 100. Her sale for 50 leaves her 450 and the bank 1050.
            server.run("tukibank admin give Alice 5 gold", "tukibank bank add 10 gold",
                    "tukibank admin sell Alice diamond 1 1 gold", "Alice: tukimarket sell 5 silver");
        }
        try (TestServer server = new TestServer("neoforge", dir, "Alice")) {
            assertEquals(450, server.balance("Alice"));
            assertEquals(1050, LanrivioEconomy.getBalance(LanrivioEconomy.SERVER_BANK));
            assertTrue(server.run("Alice: tukimarket").contains("0: minecraft:diamond x1 \"Diamond\" |  | Price: 5 silver | Seller: Alice"));
            server.run("tukibank admin sell Alice diamond 1 1");
            // A new diamond to hold lets the sale reach the daily limit, which keeps the 50 sold
            // before the restart: 500 - 50 = 450, or 4 gold, 5 silver.
            assertTrue(server.run("Alice: tukimarket sell 5 gold").contains("You can sell only 4 gold, 5 silver more today (daily limit 5 gold)"));
            assertTrue(server.run("Alice: tukimarket mine", "Alice click 0", "Alice click 0")
                    .contains("[Alice] Reclaimed 1x Diamond for 5 silver"));
        }
    }

    @Test
    void spanishAliasesGoOnIntoTheEnglishCommands() throws Exception {
        try (TestServer server = new TestServer("forge", dir, "Alice")) {
            // oro and the replies show that the aliases take Spanish coin names but answer in
            // English.
            assertTrue(server.run("tukibanco admin give Alice 2 oro").contains("[Alice] 2 gold was added to your bank account"));
            assertTrue(server.run("Alice: tukibanco balance").contains("[Alice] Your balance: 2 gold"));
            assertTrue(server.run("Alice: tukimercado mine").contains("[Alice] opens menu: My listings (page 1/1)"));
            assertTrue(server.run("tukimercado admin dailylimit 3 plata").contains("Daily sell limit set to 3 silver"));
        }
    }
}
