package net.lanrivio.api;

import com.mojang.logging.LogUtils;

import net.minecraft.server.MinecraftServer;
import net.lanrivio.api.impl.AccountsData;
import net.lanrivio.api.impl.TransactionLog;
import net.lanrivio.api.market.DailySales;
import net.lanrivio.api.market.MarketConfig;
import net.lanrivio.api.market.MarketData;

import org.slf4j.Logger;

/**
 * Server-wide access to the Lanrivio economy.
 *
 * <p>{@link LanrivioEconomy} manages balances, {@link TukitaCoins} the physical currency,
 * and {@link #market()} exposes the market data. Everything here is server side.
 */
public final class LanrivioApi {
    public static final String MOD_ID = "lanrivio_api";
    public static final Logger LOGGER = LogUtils.getLogger();

    private static MinecraftServer server;
    private static AccountsData accounts;
    private static MarketData market;

    private LanrivioApi() {
    }

    /**
     * Caches the server and its saved data. Until this runs, accounts() returns null,
     * isAvailable() is false and market() throws.
     */
    public static void onServerStarted(MinecraftServer startedServer) {
        server = startedServer;
        accounts = AccountsData.get(startedServer);
        market = MarketData.get(startedServer);
        TransactionLog.open(startedServer);
        MarketConfig.load(startedServer);
        DailySales.load(startedServer);
    }

    /**
     * Clearing the fields makes every economy call fail with IllegalStateException until the next
     * start, instead of reaching the stopped server's data.
     */
    public static void onServerStopped() {
        server = null;
        accounts = null;
        market = null;
        TransactionLog.close();
    }

    /** The running server; {@code null} while stopped. */
    public static MinecraftServer server() {
        return server;
    }

    /** Account storage, or {@code null} while the server is stopped. */
    static AccountsData accounts() {
        return accounts;
    }

    /** The market data, while a server is running. */
    public static MarketData market() {
        // Unlike accounts(), this throws rather than returning null, so callers need no null
        // check.
        if (market == null) {
            throw new IllegalStateException("The Lanrivio market is only available while a server is running");
        }

        return market;
    }
}
