/* Stand-in for Minecraft's NameAndId: a player's id with the name last seen for it. */
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {
}
