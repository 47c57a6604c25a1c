/*
 * Lets a player start registering an info sign. "register <arg>" records the player's UUID with
 * that argument through Auktionshaus.addCreatingSign and asks them to right-click the sign.
 * "unregister" only sends a placeholder message.
 */
package eu.lanribex.commands;

import eu.lanribex.Auktionshaus;
import eu.lanribex.utilities.TextManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CreateInfoSign implements CommandExecutor {

    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if(!(commandSender instanceof Player)){
            System.out.println("Dont use this command from console");
            return false;
        }
        Player player = (Player) commandSender;
        if (args.length == 0) return false;

        switch (args[0]) {
            case "register":
                // Exactly one argument after "register" is accepted; any other count returns
                // false.
                if (args.length == 2) {
                    Auktionshaus.addCreatingSign(player.getUniqueId(), args[1]);
                    TextManager.sendMessage(player, "Please right click on the sign.");
                    return true;
                }
                return false;
            case "unregister":
                // There is no break here, so after the message control reaches default and returns
                // false.
                player.sendMessage("Coming soon...");
            default:
                return false;
        }
    }
}
