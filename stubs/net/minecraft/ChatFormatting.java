/* Stand-in for Minecraft's ChatFormatting (the game is not to be had here): the colours the mod uses. */
package net.minecraft;

public enum ChatFormatting {
    GOLD, GRAY, GREEN, RED, YELLOW
}
