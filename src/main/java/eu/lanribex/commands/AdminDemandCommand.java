/*
 * Handles an admin command that creates or soft-deletes admin demands, and only for a player
 * sender. onCommand dispatches on the first argument to createAdminCommand, which takes an item
 * and a whole-number price, or to deleteAdminCommand, which takes an id. A wrong argument count
 * gets the tutorial. Creation builds a demand flagged as an admin offer and passes it to
 * AsyncExecutorService.updateObject. Deletion looks up an undeleted admin demand with that id,
 * sets its deleted flag and writes it back, and both paths confirm with a message from the
 * language config.
 */
package eu.lanribex.commands;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.pojo.Auktionshaus_Demand;
import eu.lanribex.utilities.TextManager;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminDemandCommand implements CommandExecutor {

    /**
     * A false result lets Bukkit show the command's usage. That happens for console senders, an
     * empty argument list and unknown subcommands, while wrong argument counts get the tutorial
     * and return true.
     */
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        if(!(commandSender instanceof Player)){
            System.out.println("Dont use this command from console");
            return false;
        }
        Player player = (Player) commandSender;
        if (args.length == 0) return false;

        switch (args[0]){
            case "create":
                // The command needs exactly the subcommand, the item and the price, e.g. "create
                // diamond 5" has length 3.
                if(args.length != 3){
                    TextManager.sendTutorial(player);
                    return true;
                }
                return createAdminCommand(player, args);
            case "delete":
                if(args.length != 2){
                    TextManager.sendTutorial(player);
                    return true;
                }
                return deleteAdminCommand(player, args);
            default:
                return false;
        }
    }

    /**
     * Admin demands belong to no player and carry quantity zero. The price must be a whole number;
     * input such as "2.5" gets the tutorial.
     */
    private boolean createAdminCommand(Player player, String[] args) {
        Auktionshaus_Demand demand = new Auktionshaus_Demand();
        demand.setAdminOffer(true);
        demand.setItem(args[1]);
        try {
            demand.setPricePerItem(Integer.valueOf(args[2]));
        } catch (NumberFormatException ignore) {
            TextManager.sendTutorial(player);
            return true;
        }
        demand.setPlayer(null);
        demand.setQuantity(0);
        demand.setTimestamp(new Timestamp(1893459661000L)); // 01.01.2030 01:01:01 UTC

        // The confirmation below is sent whatever this call does, since no result from it is
        // checked.
        AsyncExecutorService.updateObject(demand, Auktionshaus_Demand.class, true);
        TextManager.sendMessage(player , Auktionshaus.getLangConfig().getString("admin-DemandCreate"));
        return true;
    }

    private boolean deleteAdminCommand(Player player, String[] args) {
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        Dao<Auktionshaus_Demand, String> demandStringDao = null;
        try {
            demandStringDao =
                    DaoManager.createDao(connectionSource, Auktionshaus_Demand.class);

            QueryBuilder<Auktionshaus_Demand, String> queryBuilder = demandStringDao.queryBuilder();
            // The filter only matches an admin demand that is not yet deleted, so player demands
            // and already deleted rows cannot be removed here. The id is compared as the raw
            // string from args[1].
            queryBuilder.where()
                    .eq("id", args[1])
                    .and()
                    .eq("isDeleted", false)
                    .and()
                    .eq("isAdminOffer",true);
            PreparedQuery<Auktionshaus_Demand> preparedQuery = queryBuilder.prepare();

            connectionSource.close();

            List<Auktionshaus_Demand> marketList = AsyncExecutorService.selectObject(preparedQuery,Auktionshaus_Demand.class, true);

            // When nothing matches, the player gets no message; the false result leads to the
            // usage text instead.
            if (marketList.isEmpty()) {
                return false;
            }

            Auktionshaus_Demand demand = marketList.get(0);
            // Soft delete: the row stays in the database with its deleted flag set and is written
            // back through the executor.
            demand.setDeleted(true);
            AsyncExecutorService.updateObject(demand, Auktionshaus_Demand.class);
            TextManager.sendMessage(player , Auktionshaus.getLangConfig().getString("admin-DemandDelete"));

        } catch (IOException | SQLException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
