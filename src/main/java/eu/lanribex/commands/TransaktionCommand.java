/*
 * Shows a player their latest transactions on the offer side in chat. It builds an OrmLite query
 * for rows whose offerPlayer equals the player's UUID, newest first and capped at 20. The query
 * runs through AsyncExecutorService.selectObject on the pooled executor with a five-second wait.
 * One formatted, colour-coded line is printed per transaction, and query or connection errors end
 * the command with false.
 */
package eu.lanribex.commands;

import com.google.common.collect.Lists;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.pojo.Auktionshaus_Transaction;
import eu.lanribex.utilities.TextManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TransaktionCommand implements CommandExecutor {
    /**
     * Console senders get false here, unlike in SearchCommand, so Bukkit also shows them the
     * usage.
     */
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] strings) {

        if(!(commandSender instanceof Player)){
            System.out.println("Dont use this command from console");
            return false;
        }
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        Player player = (Player) commandSender;

        try {
            Dao<Auktionshaus_Transaction, String> transactionStringDao = DaoManager.createDao(connectionSource, Auktionshaus_Transaction.class);
            QueryBuilder<Auktionshaus_Transaction, String> queryBuilder = transactionStringDao.queryBuilder();
            queryBuilder.where().eq("offerPlayer", player.getUniqueId());
            // The limit together with the descending orderBy keeps the 20 most recent transactions
            // by timestamp.
            queryBuilder.limit(20L);
            queryBuilder.orderBy("timestamp", false);
            PreparedQuery<Auktionshaus_Transaction> preparedQuery = queryBuilder.prepare();
            // The query is only prepared at this point. It runs later on the executor thread,
            // which fetches its own connection source from Auktionshaus.
            connectionSource.close();

            List<Auktionshaus_Transaction> marketList = AsyncExecutorService.selectObject(preparedQuery, Auktionshaus_Transaction.class, false);

            if (marketList == null)
                return false;

            // The query returns newest first, so reversing prints the oldest of the 20 first and
            // the newest last.
            marketList = Lists.reverse(marketList);
            TextManager.sendMessage(player, "Here are your last 20 transactions (related to Offer): ");
            // Day, month, hour and minute are not zero-padded, so a timestamp of 3 July 14:05
            // prints as 3/7-14:5. The volume is amount times price, e.g. 5 items at 2.5 gives
            // 12.5.
            for (Auktionshaus_Transaction transaktion : marketList){
                // x/x-hh:mm [item] quantity*pricePerItem
                String date = transaktion.getTimestamp().toLocalDateTime().getDayOfMonth()+"/"+
                        transaktion.getTimestamp().toLocalDateTime().getMonth().getValue()+"-"+
                        transaktion.getTimestamp().toLocalDateTime().getHour()+":"+
                        transaktion.getTimestamp().toLocalDateTime().getMinute();
                // TODO: Get String from Conf values
                float volume = transaktion.getAmount()*transaktion.getPrice();
                // The template is fixed here rather than read from the language config, and the &
                // codes become colours in the next step.
                String nachricht = String.format("&e[%s]&6Item:&f%s, &6Quantity:&f%s, &6Price per item:&f%s, &6Scope:&f%s ",
                        date, transaktion.getItem().toUpperCase(), transaktion.getAmount(), transaktion.getPrice(), volume);
                nachricht = ChatColor.translateAlternateColorCodes('&', nachricht);
                TextManager.sendMessageWithoutPrefix(player, nachricht);
            }
        } catch (SQLException | IOException throwables) {
            // Errors are printed, and false makes Bukkit show the usage.
            throwables.printStackTrace();
            return false;
        }
        return true;
    }
}
