/*
 * Pays out a player's unannounced deliveries when they join. Rows with messageSend false are read.
 * Money rows, marked by a null item, are deleted and paid, while item rows are passed to
 * DeliveryManager, flagged as sent and updated rather than deleted.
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
import eu.lanribex.utilities.DeliveryManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class MessagePlayerOnJoin implements Listener {

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {

		// Join des Spielers
		// prüfen ob Lieferungen offen sind
		// wenn ja, Nachricht und rausgabe der Inhalte

		ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
		Player player = event.getPlayer();

		Dao<Auktionshaus_Delivery, String> dao = null;
		try {
			dao = DaoManager.createDao(connectionSource, Auktionshaus_Delivery.class);
			QueryBuilder<Auktionshaus_Delivery, String> queryBuilder = dao.queryBuilder();
			// Only rows not yet announced; item rows are flagged below, so each one is processed
			// here on one join only.
			queryBuilder.where().
					eq("player", player.getUniqueId()).
					and().
					eq("messageSend", false);

			PreparedQuery<Auktionshaus_Delivery> preparedQuery = queryBuilder.prepare();

			// close the connection
			connectionSource.close();
			
			List<Auktionshaus_Delivery> marketList = AsyncExecutorService.selectObject(preparedQuery, Auktionshaus_Delivery.class);

			for (Auktionshaus_Delivery d : marketList) {

                //Wenn item null ist, dann handelt es sich um eine Geldauschüttung
                if(d.getItem() == null)
                {
                    //Auszahlung und Löschen
                    AsyncExecutorService.deleteObject(d, Auktionshaus_Delivery.class, true);
                    DeliveryManager.giveDeliverytoPlayerLive(player.getUniqueId(), null, d.getAmount(), true);
                    continue;
                }

				//Markiere das der User darüber informiert wurde
                d.setMessageSend(true);

				//Auszahlung
                DeliveryManager.giveDeliverytoPlayerLive(player.getUniqueId(),d.getItem(), d.getAmount(), true);


				//Aktualisiere
				AsyncExecutorService.updateObject(d, Auktionshaus_Delivery.class, true);
			}
		} catch (SQLException | IOException e) {
			e.printStackTrace();
		}
	}
}
