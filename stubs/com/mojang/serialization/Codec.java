/*
 * Stand-in for DataFixerUpper's Codec (Mojang's serialization library is not served here).
 * It has one format, Gson's JSON tree, and really encodes and decodes through it.
 */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Long> LONG = of(JsonPrimitive::new, JsonElement::getAsLong);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);

    /**
     * Only Gson's JSON tree is handled, and results or exceptions come back directly;
     * DataFixerUpper's Codec works over any DynamicOps and reports failures in a DataResult.
     */
    JsonElement encode(A value);

    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    /** A map written as a JSON object; each key is encoded to a string. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> object.add(keyCodec.encode(key).getAsString(), valueCodec.encode(value)));
            return object;
        }, json -> {
            Map<K, V> map = new HashMap<>();
            json.getAsJsonObject().entrySet().forEach(entry ->
                    map.put(keyCodec.decode(new JsonPrimitive(entry.getKey())), valueCodec.decode(entry.getValue())));
            return map;
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(encode(value)));
            return array;
        }, json -> {
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(element -> list.add(decode(element)));
            return list;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
