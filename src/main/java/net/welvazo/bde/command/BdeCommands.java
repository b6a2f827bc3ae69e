/*
 * Registers a /bde command tree with undo, redo and history subcommands each time the
 * command-registration callback fires. Undo and redo share history(), which passes the executing
 * player to EditService.handleHistory with -1 and a flag that selects redo. The history subcommand
 * reads the player's History from EditService, reports both stack sizes in chat, then calls
 * BdeNetworking.sendHello for that player.
 */
package net.welvazo.bde.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.welvazo.bde.core.edit.History;
import net.welvazo.bde.edit.EditRecord;
import net.welvazo.bde.edit.EditService;
import net.welvazo.bde.net.BdeNetworking;
import net.welvazo.bde.text.BdeChat;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3222;

/** /bde undo|redo|history. */
public final class BdeCommands {

    private BdeCommands() {}

    public static void init() {
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, context, selection) -> register(dispatcher));
    }

    private static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("bde")
                .then(class_2170.method_9247("undo").executes(c -> history(c.getSource(), false)))
                .then(class_2170.method_9247("redo").executes(c -> history(c.getSource(), true)))
                .then(class_2170.method_9247("history").executes(c -> {
                    class_3222 player = c.getSource().method_9207();
                    History<EditRecord> h = EditService.history(player);
                    c.getSource().method_9226(
                            () -> BdeChat.info(EditService.text("bde.msg.history_size", h.undoSize(), h.redoSize())),
                            false);
                    BdeNetworking.sendHello(player);
                    // The command's result is the undo stack size, so it is 0 when nothing can be
                    // undone.
                    return h.undoSize();
                })));
    }

    private static int history(class_2168 source, boolean redo) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        EditService.handleHistory(player, -1, redo);
        // Returns 1 regardless of whether handleHistory found an entry to apply.
        return 1;
    }
}
