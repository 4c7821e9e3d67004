/* Stand-in for Minecraft's Registry: values by id and ids by value, with a default for absent ids. */
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();
    private final Supplier<T> defaultValue;

    public Registry(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T register(Identifier id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T getValue(Identifier id) {
        T value = byId.get(id);
        return value != null ? value : defaultValue.get();
    }

    public Identifier getKey(T value) {
        return byValue.get(value);
    }
}
