/* Stand-in for DataFixerUpper's MapCodec: one named field of a JSON object. */
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public void encode(A value, JsonObject object) {
        object.add(name, codec.encode(value));
    }

    public A decode(JsonObject object) {
        // A missing field throws here; DataFixerUpper reports it as an error DataResult.
        if (!object.has(name)) {
            throw new IllegalStateException("No key " + name + " in " + object);
        }
        return codec.decode(object.get(name));
    }

    /** This field alone, as an object codec. */
    public Codec<A> codec() {
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            encode(value, object);
            return object;
        }, json -> decode(json.getAsJsonObject()));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
