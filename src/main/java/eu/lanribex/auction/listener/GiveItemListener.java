/*
 * Hands out stored deliveries when a player right-clicks one of the broker NPCs named in the
 * language config. All delivery rows of the clicker are read, a notice is sent if there are any,
 * and each delivery is given into the inventory. Rows that fit fully are deleted; the first one
 * that does not fit is saved with its leftover amount and ends the handout.
 */
package eu.lanribex.auction.listener;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.pojo.Auktionshaus_Delivery;
import eu.lanribex.utilities.InventoryHelper;
import eu.lanribex.utilities.TextManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.citizensnpcs.api.event.NPCRightClickEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class GiveItemListener implements Listener {

    /**
     * Read once when the class is initialised, so later changes to the config are not seen here.
     */
    private static String npc = Auktionshaus.getLangConfig().getString("npcName");

    @EventHandler
    public void onNpcClicked(NPCRightClickEvent event) {

        // Names are split on commas without trimming and compared exactly, so "A, B" gives the
        // name " B" with a leading space.
        String[] npcs = npc.split(",");

        List<String> npcNames = Arrays.asList(npcs);
        if (!npcNames.contains(event.getNPC().getName())) {
            return;
        }

        Player player = event.getClicker();

        //Prüfe eine Lieferung, welsches Item er bekommen soll
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        Dao<Auktionshaus_Delivery, String> dao = null;
        try {
            dao = DaoManager.createDao(connectionSource, Auktionshaus_Delivery.class);
            QueryBuilder<Auktionshaus_Delivery, String> queryBuilder = dao.queryBuilder();
            // There is no filter on messageSend, so item deliveries already announced at join are
            // still picked up here.
            queryBuilder.where().
                    eq("player", player.getUniqueId());

            PreparedQuery<Auktionshaus_Delivery> preparedQuery = queryBuilder.prepare();

            // close the connection
            connectionSource.close();

            // get async
            List<Auktionshaus_Delivery> marketList = AsyncExecutorService.selectObject(preparedQuery, Auktionshaus_Delivery.class);


            //Nachricht anzeigen wenn das Händler NPC besucht wurde
            if (!marketList.isEmpty()) {
                TextManager.sendMessage(player, event.getNPC().getName() + ": " + Auktionshaus.getLangConfig().getString("broker-Message"));
            }

            for (Auktionshaus_Delivery d : marketList) {
                HashMap<Integer, ItemStack> emptyValues = InventoryHelper.giveItemToPlayer(player, d.getItem(), d.getAmount());

                if (emptyValues.isEmpty()) {
                    // Lieferung löschen
                    AsyncExecutorService.deleteObject(d, Auktionshaus_Delivery.class, true);
                } else {
                    // mehr passt nicht ins Inventar des Spielers
                    // Menge aktualisieren anstatt löschen
                    ItemStack itemStack = emptyValues.get(0);
                    d.setAmount(itemStack.getAmount());
                    AsyncExecutorService.updateObject(d, Auktionshaus_Delivery.class, true);
                    // Returns at the first delivery that does not fit, leaving the later rows
                    // untouched for the next click.
                    return;
                }
            }
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }

}
