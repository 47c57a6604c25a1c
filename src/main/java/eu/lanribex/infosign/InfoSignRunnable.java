/*
 * Refreshes the info signs registered for one item. It first checks that a sign for the item is
 * registered, then queries the average transaction price and the open offers through ORMLite raw
 * SQL. It writes the name, the average with a trend arrow and the lowest offer price onto each
 * matching sign block. Finally it rebuilds the shared sign list in Auktionshaus and saves it as
 * JSON. The price stored on each sign is the average from its previous refresh, so the arrow shows
 * the change since then.
 */
package eu.lanribex.infosign;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;
import eu.lanribex.io.JsonWriter;
import eu.lanribex.pojo.Auktionshaus_Offer;
import eu.lanribex.pojo.Auktionshaus_Transaction;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;

public class InfoSignRunnable implements Runnable {

    String item;
    boolean itemExist;
    /**
     * When isOffer is true the average line is not written, so the sign keeps its previous third
     * line.
     */
    boolean isOffer;


    public InfoSignRunnable(String item) {
        this.item = item;
        this.itemExist = false;
        this.isOffer = false;
    }

    public InfoSignRunnable(String item, boolean isOffer) {
        this.item = item;
        itemExist = false;
        this.isOffer = isOffer;
    }

    @Override
    public void run() {
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        try {
            List<SignLocation> checkLocation = Auktionshaus.getSignLocation();
            checkLocation.forEach(signLocation -> {
                if(signLocation.getMaterial().equals(item)){
                    itemExist = true;
                }
            });
            // Stops before any database query when no registered sign belongs to this item.
            if(!itemExist) return;

            Dao<Auktionshaus_Transaction, String> transDao = DaoManager.createDao(connectionSource, Auktionshaus_Transaction.class);
            // Rows are filtered to one item and grouped by it, so at most one row comes back; each
            // column arrives as a string.
            GenericRawResults<String[]> rawResultsTrans = transDao.queryRaw("SELECT `item`,AVG(price) FROM auktionshaus_transaction WHERE item = ? GROUP BY `item`", item);
            List<String[]> resultsTrans = rawResultsTrans.getResults();

            Dao<Auktionshaus_Offer, String> offerDao = DaoManager.createDao(connectionSource, Auktionshaus_Offer.class);
            GenericRawResults<String[]> rawResultsOffer = offerDao.queryRaw("SELECT item , pricePerItem FROM auktionshaus_offer WHERE `isDeleted` = false AND `isFinished` = false AND item = ?  ORDER BY pricePerItem ASC;", item);
            List<String[]> resultsOffer = rawResultsOffer.getResults();

            HashMap<String, String> nameToAvgPrice = new HashMap<>();
            for (String[] strings : resultsTrans) {
                nameToAvgPrice.put(strings[0], strings[1]);
            }

            HashMap<String, String> nameToLowPrice = new HashMap<>();
            for (String[] strings : resultsOffer) {
                // putIfAbsent keeps the first row per item, and because of the ascending order
                // that is the cheapest open offer.
                nameToLowPrice.putIfAbsent(strings[0], strings[1]);
            }


            ArrayList<SignLocation> signLocationArrayList = new ArrayList<SignLocation>();
            // Signs for other items are carried over unchanged. A matching entry whose block is no
            // longer a sign hits the continue below and is left out of the new list.
            for (SignLocation signLocation : Auktionshaus.getSignLocation()) {
                if(!signLocation.getMaterial().equals(item)) {
                    signLocationArrayList.add(signLocation);
                    continue;
                }

                World world = Auktionshaus.getPlugin().getServer().getWorld(signLocation.getWorld());
                Block block = world.getBlockAt((int) signLocation.getX(),(int) signLocation.getY(), (int) signLocation.getZ());
                BlockState state = block.getState();
                if(!(state instanceof Sign)) continue;
                Sign sign = (Sign) state;
                sign.setLine(0,"Name:");
                sign.setLine(1,signLocation.getMaterial().toUpperCase());
                double price = signLocation.getPrice();
                // The new average is compared with the stored price. For example, stored 10.0 and
                // average 12.5 gives "AVG: 12,5 ⬈⬈". A new sign has 0.0 stored, and with no
                // transactions the average defaults to -1, so it shows "AVG: - ⬊⬊".
                if(!isOffer && Double.valueOf(nameToAvgPrice.getOrDefault(signLocation.getMaterial(), "-1")) > price){
                    sign.setLine(2,"AVG: " +  nameToAvgPrice.getOrDefault(signLocation.getMaterial(), "-").replace(".", ",") + " ⬈⬈");
                }else if(!isOffer && Double.valueOf(nameToAvgPrice.getOrDefault(signLocation.getMaterial(), "-1")) < price) {
                    sign.setLine(2, "AVG: " + nameToAvgPrice.getOrDefault(signLocation.getMaterial(), "-").replace(".", ",") + " ⬊⬊");
                }else if(!isOffer){
                    sign.setLine(2, "AVG: " + nameToAvgPrice.getOrDefault(signLocation.getMaterial(), "-").replace(".", ",") + " ⟶ ");
                }
                sign.setLine(3,"Preis: " + nameToLowPrice.getOrDefault(signLocation.getMaterial(), "-"));
                // Stores the new average, or -1 without transactions, as the baseline for the next
                // refresh's arrow.
                signLocation.setPrice(Double.valueOf(nameToAvgPrice.getOrDefault(signLocation.getMaterial(), "-1")));
                signLocationArrayList.add(signLocation);
                // Writes the changed lines back to the block; the edits above only touch the state
                // snapshot.
                sign.update();
            }
            // Replaces the shared list with the signs of other items and the ones refreshed here,
            // then writes it to JSON.
            Auktionshaus.setSignLocation(signLocationArrayList);
            JsonWriter<InfoSignList> jsonWriter = new JsonWriter<>();
            jsonWriter.writeJsonFromObject(new InfoSignList(Auktionshaus.getSignLocation()));
            connectionSource.close();
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }
    }

}
