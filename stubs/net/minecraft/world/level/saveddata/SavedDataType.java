/* Stand-in for Minecraft's SavedDataType: where a kind of world data is stored, how to make and code it. */
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** The last part is the game's DataFixTypes, which the mod always leaves null. */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
}
