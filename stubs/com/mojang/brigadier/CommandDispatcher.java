// Stand-in for Brigadier's CommandDispatcher: literal trees, dispatched word by word, not the library's code.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        LiteralArgumentBuilder<S> old = roots.get(command.getLiteral());
        if (old == null) {
            roots.put(command.getLiteral(), command);
        } else {
            command.getChildren().values().forEach(old::then);
            if (command.getCommand() != null) old.executes(command.getCommand());
        }
    }

    /** Whether the first word of the line names a registered command. */
    public boolean handles(String input) {
        return roots.containsKey(input.trim().split("\\s+")[0]);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, LiteralArgumentBuilder<S>> level = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = level.get(word);
            // Only literal words are matched; Brigadier also parses argument nodes and reports
            // errors with a cursor position.
            if (node == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            level = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
