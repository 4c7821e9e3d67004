/* Stand-in for Fabric API's CommandRegistrationCallback: called when the server registers its commands. */
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

@FunctionalInterface
public interface CommandRegistrationCallback {
    /**
     * Fabric API's Event also takes registration phases; this stub's does not.
     */
    Event<CommandRegistrationCallback> EVENT = new Event<>(callbacks -> (dispatcher, buildContext, selection) ->
            callbacks.forEach(callback -> callback.register(dispatcher, buildContext, selection)));

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext,
                  Commands.CommandSelection selection);
}
