package net.lanrivio.api;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.lanrivio.api.impl.AccountsData;
import net.lanrivio.api.impl.TransactionLog;

/**
 * The economy ledger: player and bank accounts and their balances, in base units (see
 * {@link TukitaCoins}).
 *
 * <p>This is the place to look up a balance, move money between accounts, and listen for
 * changes. Every movement takes a reason, which is written to the transaction log.
 */
public final class LanrivioEconomy {
    /** The synthetic account that holds the central bank's own reserves. */
    public static final UUID SERVER_BANK = new UUID(0, 0);

    /**
     * A copy-on-write list lets a listener add or remove listeners while being notified; the
     * running loop keeps iterating the snapshot it started with.
     */
    private static final List<BalanceListener> LISTENERS = new CopyOnWriteArrayList<>();

    private LanrivioEconomy() {
    }

    /** Notified whenever any account balance changes. */
    @FunctionalInterface
    public interface BalanceListener {
        /**
         * @param account    the account that changed; the server bank's id for bank reserves
         * @param oldBalance the balance before the change
         * @param newBalance the balance after the change
         * @param reason     a human-readable explanation of the change
         */
        void onBalanceChanged(UUID account, long oldBalance, long newBalance, String reason);
    }

    /** {@code true} while a server is running — the economy does not exist otherwise. */
    public static boolean isAvailable() {
        return LanrivioApi.accounts() != null;
    }

    /** Balance of an account, in base units. */
    public static long getBalance(UUID account) {
        return data().get(account);
    }

    /** {@code true} when the account holds at least this many base units. */
    public static boolean has(UUID account, long amount) {
        return getBalance(account) >= amount;
    }

    /** Adds money to an account. */
    public static void deposit(UUID account, long amount, String reason) {
        requirePositive(amount);
        // addExact throws ArithmeticException on overflow before anything is stored, so a balance
        // never wraps negative.
        change(account, Math.addExact(getBalance(account), amount), reason);
    }

    /**
     * Removes money from an account.
     *
     * @return {@code false} and changes nothing when the account can't afford it
     */
    public static boolean withdraw(UUID account, long amount, String reason) {
        requirePositive(amount);

        long balance = getBalance(account);
        if (balance < amount) {
            return false;
        }

        change(account, balance - amount, reason);
        return true;
    }

    /**
     * Moves money between two accounts as a withdrawal followed by a deposit. A transfer to
     * the same account changes nothing and only reports whether it could be afforded.
     *
     * @return {@code false} and changes nothing when the sender can't afford it
     */
    public static boolean transfer(UUID from, UUID to, long amount, String reason) {
        requirePositive(amount);
        // Without this, a withdrawal and deposit on one account would net to zero but still write
        // two log entries and notify listeners twice.
        if (from.equals(to)) {
            return has(from, amount);
        }

        // Withdrawing first means a sender who can't pay leaves both accounts untouched.
        if (!withdraw(from, amount, reason)) {
            return false;
        }

        deposit(to, amount, reason);
        return true;
    }

    /** Sets an exact balance, bypassing the insufficient-funds check. */
    public static void setBalance(UUID account, long balance, String reason) {
        if (balance < 0) {
            throw new IllegalArgumentException("Balance can't be negative: " + balance);
        }

        change(account, balance, reason);
    }

    /** Registers a listener for balance changes. */
    public static void addListener(BalanceListener listener) {
        LISTENERS.add(listener);
    }

    /** Unregisters a previously added listener. */
    public static void removeListener(BalanceListener listener) {
        LISTENERS.remove(listener);
    }

    private static void change(UUID account, long newBalance, String reason) {
        AccountsData data = data();
        long oldBalance = data.get(account);
        // An unchanged balance, such as setBalance to the current value, writes no log entry and
        // notifies no listener.
        if (oldBalance == newBalance) {
            return;
        }

        // Order: store, then log, then notify, so listeners see the new balance already stored.
        data.set(account, newBalance);
        TransactionLog.log(account, oldBalance, newBalance, reason);
        for (BalanceListener listener : LISTENERS) {
            // A failing listener is logged and skipped. The others still run, and the stored
            // change stays in place.
            try {
                listener.onBalanceChanged(account, oldBalance, newBalance, reason);
            } catch (RuntimeException exception) {
                LanrivioApi.LOGGER.error("Lanrivio balance listener {} failed", listener, exception);
            }
        }
    }

    private static AccountsData data() {
        AccountsData data = LanrivioApi.accounts();
        if (data == null) {
            throw new IllegalStateException("Lanrivio economy is only available while a server is running");
        }

        return data;
    }

    private static void requirePositive(long amount) {
        if (amount <= 0) {
            throw new IllegalArgumentException("Amount must be positive: " + amount);
        }
    }
}
