/*
 * Holds the shared logic for player offers and demands, with the class token choosing the offer or
 * demand branch at each point. Create checks the amount, price and item, then either removes the
 * items from the inventory (offer) or charges amount times price through PaymentManager (demand).
 * It then persists the entry and adds the item to AuctionManager's queue. Delete finds the
 * player's own open entry, refuses while the item is locked, then returns the unused items or pays
 * back the money volume before soft-deleting. List shows the player's open entries with clickable
 * delete links, and offer changes schedule an InfoSignRunnable for the item on the server thread.
 */
package eu.lanribex.commands;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;
import eu.lanribex.auction.AuctionManager;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.infosign.InfoSignRunnable;
import eu.lanribex.pojo.Auktionshaus_Demand;
import eu.lanribex.pojo.Auktionshaus_Offer;
import eu.lanribex.pojo.MarketPrinciple;
import eu.lanribex.utilities.DeliveryManager;
import eu.lanribex.utilities.ItemHandler;
import eu.lanribex.utilities.PaymentManager;
import eu.lanribex.utilities.TextManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Should help with the create, delete and list process since most of the process is similar in Offer and Demand. Avoids redundant code
 * @param <T> either Auktionshaus_Offer or Auktionshaus_Demand
 */
class OfferDemandCommandHelper<T extends MarketPrinciple> {

    /**
     * This token is used both to instantiate entries and DAOs and to pick branches through equals.
     * A subclass other than the two named ones would skip both the offer and the demand branches.
     */
    private Class<T> parameterClass;

    OfferDemandCommandHelper(Class<T> parameterClass) {
        this.parameterClass = parameterClass;
    }

    /**
     * Creates an offer or demand depending on its execution context
     * @param player command executer
     * @param args all following arguments
     * @return always true
     */
    boolean performCreateCommand(Player player, String[] args) {
        T market = null;
        try {
            // newInstance needs an accessible no-argument constructor on the entity class.
            market = parameterClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }

        String item = args[1];
        // The item is lowercased so that the stored name, the queue key and the lock check in
        // performDeleteCommand, which also lowercases, all agree.
        item = item.toLowerCase();
        int amount;
        try{
            // A non-numeric amount gets the same message as a non-positive one at the later amount
            // check.
            amount = Integer.valueOf(args[2]);
        }catch (NumberFormatException ignore){
            TextManager.sendMessage(player, "Please enter a positive number of items.");
            return true;
        }
        float price = 0;
        try{
            // Float.valueOf accepts "1.5" but throws on "1,5", hence the separator hint.
            price = Float.valueOf(args[3]);
        }catch (NumberFormatException ignore){
            TextManager.sendMessage(player, "Please use the spelling with a . and not a , for decimal separation.");
            return true;
        }

        // The minimum is checked before rounding, so 0.004 is rejected while 0.01 passes.
        if(price < 0.01f){
            TextManager.sendMessage(player, "A price less than 0.01 is unfortunately not allowed.");
            return true;
        }

        // The price is rounded half-up to two places, e.g. 1.235 becomes 1.24 and 0.0149 becomes
        // 0.01.
        price = round(price,2);

        // Testet, ob das Item existiert oder nicht
        if (!ItemHandler.isValid(item)) {
            TextManager.sendMessage(player, Auktionshaus.getLangConfig().getString("create-MarketPrincibleItem"));
            return true;
        }

        if (amount < 1) {
            TextManager.sendMessage(player, "Please enter a positive number of items.");
            return true;
        }

        // The stack carries the requested amount, so it serves both the containsAtLeast check and
        // removeItem.
        ItemStack itemStack = ItemHandler.getItemStack(item);
        itemStack.setAmount(amount);

        market.setItem(item);
        market.setQuantity(amount);
        market.setPricePerItem(price);
        market.setPlayer(player.getUniqueId());
        // Wert der Item bei dieser Offer ist ausgerechnet
        float moneyVolume = amount * price;
        market.setMoneyVolume(moneyVolume);

        //Depending on command context this method will remove corresponding Items or payment
        if(parameterClass.equals(Auktionshaus_Offer.class)){
            // containsAtLeast counts matching items across all slots, so a total of 64 spread over
            // several stacks passes.
            if (!player.getInventory().containsAtLeast(itemStack, amount)) {
                TextManager.sendMessage(player , Auktionshaus.getLangConfig().getString("create-MarketPrincibleAmmount"));
                return true;
            }
            player.getInventory().removeItem(itemStack);
        }else if(parameterClass.equals(Auktionshaus_Demand.class)){
            PaymentManager paymentManager = PaymentManager.getPaymentManager();
            // A demand charges the full amount times price at creation. If that fails, nothing is
            // saved or queued.
            if(!paymentManager.einziehen(player, (amount * price))){
                TextManager.sendMessage(player, Auktionshaus.getLangConfig().getString("create-MarketPrincibleMoney"));
                return true;
            }
        }

        // The success message is sent before the entry is handed to the executor.
        TextManager.sendMessage(player ,  Auktionshaus.getLangConfig().getString("create-success"));
        // Offer wird zur DB hinzugefügt
        AsyncExecutorService.updateObject(market, parameterClass, true);
        AuctionManager.getInstance().addToQueue(item);
        if(parameterClass.equals(Auktionshaus_Offer.class)) {
            // runTask runs the refresh on the server main thread on a later tick, and only offers
            // refresh info signs.
            Bukkit.getScheduler().runTask(Auktionshaus.getPlugin(), new InfoSignRunnable(item, true));
        }
        return true;
    }

    /**
     * Performs deletion command
     * @param player command executer
     * @param args following arguments
     * @return if no error occurred
     */
    protected boolean performDeleteCommand(Player player, String[] args) {
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();

        try {
            Dao<T, String> dao =
                    DaoManager.createDao(connectionSource, parameterClass);

            // Sucht den passenden Eintrag; ist keiner vorhanden, wird eine Meldung gesendet
            QueryBuilder<T, String> queryBuilder = dao.queryBuilder();
            // Only open, non-deleted, non-admin entries with this id match. Ownership is checked
            // separately after loading.
            queryBuilder.where()
                    .eq("id", args[1])
                    .and()
                    .eq("isDeleted", false)
                    .and()
                    .eq("isFinished", false)
                    .and()
                    .eq("isAdminOffer", false);
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();

            connectionSource.close();

            List<T> marketList = AsyncExecutorService.selectObject(preparedQuery, parameterClass, true);

            if (marketList.size() == 0) {
                TextManager.sendMessage(player,  Auktionshaus.getLangConfig().getString("delete-MarketPrincibleExistence"));
                return true;
            }
            T market = marketList.get(0);

            // This lock test comes before the ownership test, so a locked item is reported even
            // for another player's id.
            if(AuctionManager.getInstance().isItemLocked(market.getItem().toLowerCase())){
                TextManager.sendMessage(player, Auktionshaus.getLangConfig().getString("delete-ItemRunningCalculation"));
                return true;
            }

            // A foreign entry gets the same message as a missing one, so other players' ids are
            // not confirmed.
            if (!market.getPlayer().equals(player.getUniqueId())) {
                TextManager.sendMessage(player,  Auktionshaus.getLangConfig().getString("delete-MarketPrincibleExistence"));
                return true;
            }
            market.setDeleted(true);

            // Gibt dem Spieler die Items, welche in dem Offer noch vorhanden ist,
            // zurück
            if(parameterClass.equals(Auktionshaus_Offer.class)) {
                // Only the unused part goes back, e.g. quantity 64 with 40 used returns 24 items.
                DeliveryManager.giveDeliverytoPlayerLiveWithoutMessage(player.getUniqueId(), market.getItem(), market.getQuantity() - market.getUsed());
            } else if(parameterClass.equals(Auktionshaus_Demand.class)) {
                PaymentManager paymentManager = PaymentManager.getPaymentManager();
                // If the payout fails, the method returns before the write below, so the entry
                // stays undeleted in the database.
                if(!paymentManager.auszahlen(player, market.getMoneyVolume())){
                    TextManager.sendMessage(player,  Auktionshaus.getLangConfig().getString("delete-MarketPrincibleErrorPaying"));
                    return true;
                }
            }
            // String wird erstellt und dem Spieler gesendet
            String nachricht = String.format(Auktionshaus.getLangConfig().getString("delete-complete"),"" + market.getId());
            TextManager.sendMessage(player, nachricht);
            // Offer wird von der DB geupdated
            AsyncExecutorService.updateObject(market, parameterClass, true);
            if(parameterClass.equals(Auktionshaus_Offer.class)) {
                Bukkit.getScheduler().runTask(Auktionshaus.getPlugin(), new InfoSignRunnable(market.getItem(), true));
            }
            return true;
        } catch (IOException | SQLException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     *Used to list the commands
     * @param player command executer
     * @param args additional arguments
     * @return If no error occurred
     */
    protected boolean performListCommand(Player player, String[] args){
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();

        try {
            Dao<T, String> dao = DaoManager.createDao(connectionSource, parameterClass);

            QueryBuilder<T, String> queryBuilder = dao.queryBuilder();
            // Lists only the sender's entries that are neither deleted nor finished. Admin demands
            // are stored with a null player, so they do not appear.
            queryBuilder.where()
                    .eq("isDeleted", false)
                    .and()
                    .eq("isFinished", false)
                    .and()
                    .eq("player", player.getUniqueId());
            PreparedQuery<T> preparedQuery = queryBuilder.prepare();

            connectionSource.close();

            List<T> marketList = AsyncExecutorService.selectObject(preparedQuery, parameterClass);
            if(parameterClass.equals(Auktionshaus_Offer.class)) {
                TextManager.sendMessage(player, ChatColor.GOLD + Auktionshaus.getLangConfig().getString("list-OfferTitle"));
                player.sendMessage("--------------------------------------------");
            } else if(parameterClass.equals(Auktionshaus_Demand.class)) {
                TextManager.sendMessage(player, ChatColor.GOLD + Auktionshaus.getLangConfig().getString("list-DemandTitle"));
                player.sendMessage("--------------------------------------------");
            }
            for (MarketPrinciple element : marketList) {
                // The template gets the id, the item in upper case, the remaining quantity
                // (quantity minus used) and the price per item.
                String nachricht = String.format(Auktionshaus.getLangConfig().getString("list-Element"), element.getId(), element.getItem().toUpperCase(),
                        element.getQuantity() - element.getUsed()+ "",
                        element.getPricePerItem() + "");
                // Converts '&' colour codes from the language file into chat colours.
                nachricht = ChatColor.translateAlternateColorCodes('&', nachricht);
                TextComponent textComponentCommand = new TextComponent();
                textComponentCommand.setText("[x] ");
                textComponentCommand.setColor(ChatColor.RED);
                if(parameterClass.equals(Auktionshaus_Offer.class)) {
                    // Clicking "[x]" runs the matching delete command for this id, which ends in
                    // performDeleteCommand.
                    textComponentCommand.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/offer delete " + element.getId()));
                } else if(parameterClass.equals(Auktionshaus_Demand.class)) {
                    textComponentCommand.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/demand delete " + element.getId()));
                }
                textComponentCommand.addExtra(nachricht);
                TextManager.sendTextComponent(player, textComponentCommand);
            }

            return true;
        } catch (SQLException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Going through Float.toString keeps the short decimal form, e.g. 2.675f becomes "2.675" and
     * rounds half-up to 2.68. The result is converted back to float, so it is the nearest float
     * and not always an exact decimal.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
}
