/*
 * Stand-in for Brigadier's CommandDispatcher: matches literal and argument nodes word by word.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Keeps the builder and returns it, whereas Brigadier's register builds the command tree and
     * returns a LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        CommandSyntaxException[] error = {null};
        Command<S> command = match(roots, new StringReader(input), args, error);
        if (command == null) {
            throw error[0] != null ? error[0] : new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, args));
    }

    private Command<S> match(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, Map<String, Object> args,
                             CommandSyntaxException[] error) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> node : nodes) {
            reader.setCursor(start);
            try {
                if (!node.parse(reader, args)) continue;
            } catch (CommandSyntaxException e) {
                error[0] = e;
                continue;
            }
            if (!reader.canRead()) {
                if (node.getCommand() != null) return node.getCommand();
                continue;
            }
            if (reader.peek() != ' ') {
                error[0] = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position " + reader.getCursor());
                continue;
            }
            reader.skip();
            Command<S> found = match(node.getChildren(), reader, args, error);
            if (found != null) return found;
        }
        reader.setCursor(start);
        return null;
    }
}
