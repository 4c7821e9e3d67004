/* Stand-in for Minecraft's chat Component: a text that renders to plain text through the loaded language. */
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.HashMap;
import java.util.Map;

public interface Component extends Message {
    /** Translation key to its text with %s for the arguments; the host fills it from the mods' en_us.json. */
    Map<String, String> LANGUAGE = new HashMap<>();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent empty() {
        return literal("");
    }

    MutableComponent copy();
}
