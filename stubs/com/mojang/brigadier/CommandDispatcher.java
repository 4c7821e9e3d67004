/*
 * Stand-in for Brigadier's CommandDispatcher. Parses a line word by word against the registered
 * trees: nodes whose requirement fails are invisible, a matching literal wins over arguments,
 * a redirecting node goes on into its target's children, and the last node's command runs.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN =
            new SimpleCommandExceptionType(() -> "Unknown or incomplete command");

    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** Registers a command tree; the returned node can be the target of a redirect. */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A second tree with the same literal replaces the first; Brigadier merges the two and
        // returns the built node, not the builder.
        roots.put(command.getLiteral(), command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        // Any run of whitespace splits words, and each argument takes exactly one word;
        // Brigadier's argument types read from a StringReader and may span spaces.
        for (String word : input.trim().split("\\s+")) {
            node = next(node == null ? roots.values() : children(node), word, source, arguments);
        }
        if (node == null || node.getCommand() == null) {
            throw UNKNOWN.create();
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private static <S> Collection<ArgumentBuilder<S, ?>> children(ArgumentBuilder<S, ?> node) {
        return node.getRedirect() != null ? node.getRedirect().getArguments() : node.getArguments();
    }

    private static <S> ArgumentBuilder<S, ?> next(Collection<? extends ArgumentBuilder<S, ?>> children, String word,
                                                 S source, Map<String, Object> arguments) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)
                    && child.getRequirement().test(source)) {
                return child;
            }
        }
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.getRequirement().test(source)) {
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException exception) {
                    error = error == null ? exception : error;
                }
            }
        }
        throw error != null ? error : UNKNOWN.create();
    }
}
