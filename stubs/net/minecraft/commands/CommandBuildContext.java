/* Stand-in for Minecraft's CommandBuildContext: what item arguments are built against (the one item registry here). */
package net.minecraft.commands;

public final class CommandBuildContext {
}
