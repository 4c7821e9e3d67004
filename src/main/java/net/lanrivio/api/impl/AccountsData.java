/*
 * Stores every account's balance as world saved data, keyed by player UUID. Callers fetch the
 * single instance with get(server), read with get(uuid) and write with set, which marks the data
 * dirty so the next world save writes the map through the codec.
 */
package net.lanrivio.api.impl;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.lanrivio.api.LanrivioApi;

/** World-saved balances: UUID -> long. Zero balances are not stored. */
public class AccountsData extends SavedData {

    /**
     * Encodes the balances as a map from UUID strings to longs; loading wraps the decoded map in a
     * new instance, and saving writes the live map.
     */
    private static final Codec<AccountsData> CODEC = Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.LONG)
            .xmap(AccountsData::new, data -> data.balances);

    private static final SavedDataType<AccountsData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(LanrivioApi.MOD_ID, "accounts"),
            AccountsData::new,
            CODEC,
            null
    );

    private final Map<UUID, Long> balances;

    public AccountsData() {
        this(Map.of());
    }

    private AccountsData(Map<UUID, Long> balances) {
        // Copied into a HashMap so set can change it whatever map was passed in, such as the
        // immutable Map.of() from the empty constructor.
        this.balances = new HashMap<>(balances);
    }

    public static AccountsData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public long get(UUID account) {
        // An absent account reads as 0, which matches set removing the entry instead of storing
        // zero.
        return this.balances.getOrDefault(account, 0L);
    }

    public void set(UUID account, long balance) {
        if (balance == 0) {
            this.balances.remove(account);
        } else {
            this.balances.put(account, balance);
        }
        // Dirty even when an entry was removed, so dropping an account to zero is also saved.
        this.setDirty();
    }
}
