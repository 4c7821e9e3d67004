/* Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec from named fields and their getters. */
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void encode(O value, JsonObject object) {
        field.encode(getter.apply(value), object);
    }

    public static final class Instance<O> {
        /**
         * Only six fields can be grouped here; DataFixerUpper's Instance has group overloads for
         * other field counts too.
         */
        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new P6<>(t1, t2, t3, t4, t5, t6);
        }
    }

    @FunctionalInterface
    public interface Function6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }

    public record P6<O, T1, T2, T3, T4, T5, T6>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
            RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {

        public Codec<O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> constructor) {
            return Codec.of(value -> {
                JsonObject object = new JsonObject();
                for (RecordCodecBuilder<O, ?> field : java.util.List.of(t1, t2, t3, t4, t5, t6)) {
                    field.encode(value, object);
                }
                return object;
            }, json -> {
                JsonObject object = json.getAsJsonObject();
                return constructor.apply(t1.field.decode(object), t2.field.decode(object), t3.field.decode(object),
                        t4.field.decode(object), t5.field.decode(object), t6.field.decode(object));
            });
        }
    }
}
