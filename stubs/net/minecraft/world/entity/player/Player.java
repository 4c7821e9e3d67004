/* Stand-in for Minecraft's Player; the only players here are ServerPlayers. */
package net.minecraft.world.entity.player;

public abstract class Player {
}
