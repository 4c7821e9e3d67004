/* Stand-in for Minecraft's Prediction: whether a client predicted an inventory change (never, here). */
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
