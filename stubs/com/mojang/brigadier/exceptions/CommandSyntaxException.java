// Stand-in for Brigadier's CommandSyntaxException: a failed command with its message, not the library's code.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
