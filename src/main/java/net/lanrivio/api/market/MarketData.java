/*
 * Keeps the market's listings as world saved data. get(server) fetches or creates the instance,
 * add puts a listing at the front, and remove deletes by id. Every change marks the data dirty so
 * the list is written through the codec at the next save. Because add inserts at the front, all()
 * returns listings newest first, and bySeller keeps that order.
 */
package net.lanrivio.api.market;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.lanrivio.api.LanrivioApi;

/**
 * World-saved auction-house listings, kept newest-first.
 */
public class MarketData extends SavedData {

    /**
     * Saved as an object with a single "listings" array, each entry encoded by Listing.CODEC.
     */
    private static final Codec<MarketData> CODEC = Listing.CODEC.listOf()
            .fieldOf("listings").codec()
            .xmap(MarketData::new, data -> data.listings);

    private static final SavedDataType<MarketData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath(LanrivioApi.MOD_ID, "market"),
            MarketData::new,
            CODEC,
            null
    );

    private final List<Listing> listings;

    public MarketData() {
        this(List.of());
    }

    private MarketData(List<Listing> listings) {
        // Copied into an ArrayList so add and remove can change it whatever list was passed in,
        // such as the immutable List.of() from the empty constructor.
        this.listings = new ArrayList<>(listings);
    }

    public static MarketData get(MinecraftServer server) {
        return server.getDataStorage().computeIfAbsent(TYPE);
    }

    public List<Listing> all() {
        // A read-only view of the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(this.listings);
    }

    public List<Listing> bySeller(UUID seller) {
        return this.listings.stream().filter(listing -> listing.seller().equals(seller)).toList();
    }

    public Optional<Listing> find(UUID id) {
        // A linear scan that returns the first listing with this id.
        return this.listings.stream().filter(listing -> listing.id().equals(id)).findFirst();
    }

    public void add(Listing listing) {
        // Inserting at index 0 is what keeps the list ordered newest first.
        this.listings.addFirst(listing);
        this.setDirty();
    }

    public boolean remove(UUID id) {
        // removeIf drops every listing with this id, and setDirty runs only when at least one was
        // removed.
        boolean removed = this.listings.removeIf(listing -> listing.id().equals(id));
        if (removed) {
            this.setDirty();
        }
        return removed;
    }

    /** A single item for sale: the seller's stack plus the asking price in copper. */
    public record Listing(UUID id, UUID seller, String sellerName, ItemStack item, long price, long created) {

        /**
         * Each field is saved under its own name, so renaming a key here stops older saves from
         * loading.
         */
        static final Codec<Listing> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUIDUtil.CODEC.fieldOf("id").forGetter(Listing::id),
                UUIDUtil.CODEC.fieldOf("seller").forGetter(Listing::seller),
                Codec.STRING.fieldOf("seller_name").forGetter(Listing::sellerName),
                ItemStack.CODEC.fieldOf("item").forGetter(Listing::item),
                Codec.LONG.fieldOf("price").forGetter(Listing::price),
                Codec.LONG.fieldOf("created").forGetter(Listing::created)
        ).apply(instance, Listing::new));
    }
}
