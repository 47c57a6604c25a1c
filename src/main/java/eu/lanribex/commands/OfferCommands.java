/*
 * Routes the create, delete and list subcommands for offers to an OfferDemandCommandHelper bound
 * to Auktionshaus_Offer. It mirrors the demand command: console senders are refused, and argument
 * counts are checked per subcommand, with the tutorial sent on a mismatch.
 */
package eu.lanribex.commands;

import eu.lanribex.pojo.Auktionshaus_Offer;
import eu.lanribex.utilities.TextManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OfferCommands implements CommandExecutor {

    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        // The class token passed here selects the offer branches inside the helper: taking items
        // from the inventory, returning items on delete, and refreshing info signs.
        OfferDemandCommandHelper<Auktionshaus_Offer> offerDemandCommandHelper = new OfferDemandCommandHelper<>(Auktionshaus_Offer.class);

        if(!(commandSender instanceof Player)){
            System.out.println("Dont use this command from console");
            return false;
        }
        Player player = (Player) commandSender;

        if(args.length < 1){
            TextManager.sendTutorial(player);
            return true;
        }

        switch (args[0]){
            case "create":
                // Create expects exactly item, amount and price after the subcommand, e.g. "create
                // oak_log 32 1.5".
                if(args.length != 4){
                    TextManager.sendTutorial(player);
                    return true;
                }
                return offerDemandCommandHelper.performCreateCommand(player, args);
            case "delete":
                // Delete expects only the entry id, which the helper matches against the id
                // column.
                if(args.length != 2){
                    TextManager.sendTutorial(player);
                    return true;
                }
                return offerDemandCommandHelper.performDeleteCommand(player, args);
            case "list":
                return offerDemandCommandHelper.performListCommand(player, args);
            default:
                return false;
        }
    }
}
