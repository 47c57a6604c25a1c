/*
 * Matches buy demands against sell offers for one item on an async thread. Demands are taken
 * oldest first by timestamp. For each one, the open offers for the item are read cheapest first
 * and filled until the demand is met, an offer costs more than the bid, or the offers run out.
 * Each fill changes used quantities, sends items and money through DeliveryManager, and stores the
 * offer and a transaction record; the demand is stored after its offers. The item's lock from
 * AuctionManager is released in the finally block, whatever the outcome.
 */
package eu.lanribex.auction;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.infosign.InfoSignRunnable;
import eu.lanribex.pojo.Auktionshaus_Demand;
import eu.lanribex.pojo.Auktionshaus_Offer;
import eu.lanribex.pojo.Auktionshaus_Transaction;
import eu.lanribex.utilities.DeliveryManager;

import java.sql.SQLException;
import java.util.List;

import org.bukkit.Bukkit;

public class OneItemTask implements Runnable {

    /**
     * Item key, used both as the query filter and as the lock key in AuctionManager.
     */
    private String item;

    public OneItemTask(String item) {
        this.item = item;
    }

    @Override
    public void run() {

        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        Dao<Auktionshaus_Demand, String> daoDemand = null;
        Dao<Auktionshaus_Offer, String> daoOffer = null;
        try {
            // Nachfragen Abfragen vorbereiten
            daoDemand = DaoManager.createDao(connectionSource, Auktionshaus_Demand.class);
            QueryBuilder<Auktionshaus_Demand, String> queryBuilderD = daoDemand.queryBuilder();
            queryBuilderD.orderBy("timestamp", true).where().eq("isDeleted", false).and().eq("isFinished", false).and().eq("item", item);
            PreparedQuery<Auktionshaus_Demand> preparedQueryD = queryBuilderD.prepare();

            daoOffer = DaoManager.createDao(connectionSource, Auktionshaus_Offer.class);
            QueryBuilder<Auktionshaus_Offer, String> queryBuilderO = daoOffer.queryBuilder();
            // Ascending price order is what allows the price check below to stop at the first
            // offer above the bid.
            queryBuilderO.orderBy("pricePerItem", true).where().eq("isDeleted", false).and().eq("isFinished", false).and().eq("item", item);
            PreparedQuery<Auktionshaus_Offer> preparedQueryO = queryBuilderO.prepare();

            List<Auktionshaus_Demand> demandArrayList = AsyncExecutorService.selectObject(preparedQueryD, Auktionshaus_Demand.class, true);
            for (Auktionshaus_Demand demand : demandArrayList) {

                // The offer query runs again for each demand, so each demand works on offer rows
                // read fresh from the database, not on the objects changed for the previous
                // demand.
                List<Auktionshaus_Offer> offerArrayList = AsyncExecutorService.selectObject(preparedQueryO, Auktionshaus_Offer.class, true);
                // Items from partial fills (the demand-larger branch) are summed here and
                // delivered in one piece after the offer loop.
                int itemAbgabeMenge = 0;
                for (Auktionshaus_Offer offer : offerArrayList) {

                    //Preis wurde nicht hoch genug geboten (mindestens der des Verkäufers)
                    if(demand.getPricePerItem() < offer.getPricePerItem())
                    {
                        // Offers are sorted by ascending price, so once one is above the bid, all
                        // offers after it are too.
                        break;
                    }

                    //Hole die Mengen
                    int demandVolume = demand.getQuantity() - demand.getUsed();
                    int offerVolume = offer.getQuantity() - offer.getUsed();

                    //Ist es ein Admin-Offer?
                    if (demand.isAdminOffer()) {
                        offer.addUsed(offerVolume);
                        offer.setFinished(true);
                        AsyncExecutorService.updateObject(offer, Auktionshaus_Offer.class, true);

                        //Geld Lieferung für den Angebots Ersteller anlegen
                        DeliveryManager.giveDeliverytoPlayerLive(offer.getPlayer(),null, demand.getPricePerItem() * offerVolume);

                        Auktionshaus_Transaction transaction = new Auktionshaus_Transaction(
                                offer.getPlayer(),
                                demand.getPlayer(),
                                item,
                                offerVolume,
                                offer.getPricePerItem(), offer ,demand);
                        AsyncExecutorService.updateObject(transaction, Auktionshaus_Transaction.class);
                        break;
                    }

                    //Angebot und Nachfrage passen exakt
                    if (demandVolume == offerVolume) {
                        offer.addUsed(demandVolume);
                        demand.addUsed(offerVolume);
                        demand.setFinished(true);
                        offer.setFinished(true);
                        demand.setMoneyVolume(demand.getMoneyVolume() - offerVolume * offer.getPricePerItem());

                        //Item liefern
                        DeliveryManager.giveDeliverytoPlayerLive(demand.getPlayer(),demand.getItem(), demandVolume);

                        //Geld Ausschüten
                        DeliveryManager.giveDeliverytoPlayerLive(demand.getPlayer(),null, demand.getMoneyVolume());
                        DeliveryManager.giveDeliverytoPlayerLive(offer.getPlayer(),null, offer.getPricePerItem() * offerVolume);

                        AsyncExecutorService.updateObject(offer, Auktionshaus_Offer.class, true);

                        Auktionshaus_Transaction transaction = new Auktionshaus_Transaction(
                                offer.getPlayer(),
                                demand.getPlayer(),
                                item,
                                demandVolume,
                                offer.getPricePerItem(), offer ,demand);
                        AsyncExecutorService.updateObject(transaction, Auktionshaus_Transaction.class);
                        break;
                    }

                    //Nachfrage ist größer als das Angebot
                    if (demandVolume > offerVolume) {
                        offer.addUsed(offerVolume);
                        offer.setFinished(true);
                        demand.addUsed(offerVolume);
                        demand.setMoneyVolume(demand.getMoneyVolume() - offerVolume * offer.getPricePerItem());
                        itemAbgabeMenge += offerVolume;
                        AsyncExecutorService.updateObject(offer, Auktionshaus_Offer.class, true);

                        //Bezahlen
                        DeliveryManager.giveDeliverytoPlayerLive(offer.getPlayer(),null, offer.getPricePerItem() * offerVolume);

                        Auktionshaus_Transaction transaction = new Auktionshaus_Transaction(
                                offer.getPlayer(),
                                demand.getPlayer(),
                                item,
                                offerVolume,
                                offer.getPricePerItem(), offer ,demand);
                        AsyncExecutorService.updateObject(transaction, Auktionshaus_Transaction.class);
                        // Moves on to the next offer, which costs the same or more, for the rest
                        // of the demand.
                        continue;
                    }

                    //Angebot ist größer als die Nachfrage
                    if (demandVolume < offerVolume) {
                        offer.addUsed(demandVolume);
                        demand.addUsed(demandVolume);
                        demand.setFinished(true);
                        demand.setMoneyVolume(demand.getMoneyVolume() - demandVolume * offer.getPricePerItem());

                        //Bezahlen
                        DeliveryManager.giveDeliverytoPlayerLive(offer.getPlayer(),null, offer.getPricePerItem() * demandVolume);
                        DeliveryManager.giveDeliverytoPlayerLive(demand.getPlayer(),null, demand.getMoneyVolume());
                        //Items ausliefern
                        DeliveryManager.giveDeliverytoPlayerLive(demand.getPlayer(),demand.getItem(), demandVolume);
                        AsyncExecutorService.updateObject(offer, Auktionshaus_Offer.class, true);

                        Auktionshaus_Transaction transaction = new Auktionshaus_Transaction(
                                offer.getPlayer(),
                                demand.getPlayer(),
                                item,
                                demandVolume,
                                offer.getPricePerItem(), offer ,demand);
                        AsyncExecutorService.updateObject(transaction, Auktionshaus_Transaction.class);
                        break;
                    }

                }
                // The demand is stored once after its offer loop, carrying all used, finished and
                // money changes made in the branches.
                AsyncExecutorService.updateObject(demand, Auktionshaus_Demand.class, true);

                if(itemAbgabeMenge > 0)
                {
                    DeliveryManager.giveDeliverytoPlayerLive(demand.getPlayer(),demand.getItem(), itemAbgabeMenge);
                }

                // The sign refresh for the item is handed to the main thread, once per demand
                // processed.
                Bukkit.getScheduler().runTask(Auktionshaus.getPlugin(), new InfoSignRunnable(this.item));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Releases the lock taken in AuctionManager, also after a failed query, so waiting queue
            // entries for this item can start.
            AuctionManager.getInstance().unlockItem(this.item);
        }
    }
}
