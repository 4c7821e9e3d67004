/* Stand-in for Minecraft's UUIDUtil: UUID codecs (both written as the UUID's string here). */
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final Codec<UUID> CODEC = STRING_CODEC;

    private UUIDUtil() {
    }
}
