/*
 * Queues the item of each open offer (not deleted, not finished) so that AuctionManager's
 * scheduler runs matching for it. While it fills the queue it sets the manager's complete-run
 * flag, which pauses the draining of the queue. The flag is cleared again when no offers are
 * found, after the loop, and after a caught exception falls through to the end.
 */
package eu.lanribex.auction;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;
import eu.lanribex.database.AsyncExecutorService;
import eu.lanribex.pojo.Auktionshaus_Offer;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class AllItemTask implements Runnable {

    @Override
    public void run() {

        AuctionManager.getInstance().setCompleteRun(true);

        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        Dao<Auktionshaus_Offer, String> daoOffer = null;
        try {

            // Angebote Abfragen vorbereiten
            daoOffer = DaoManager.createDao(connectionSource, Auktionshaus_Offer.class);
            QueryBuilder<Auktionshaus_Offer, String> queryBuilderO = daoOffer.queryBuilder();
            queryBuilderO.where().eq("isDeleted", false).and().eq("isFinished", false);
            PreparedQuery<Auktionshaus_Offer> preparedQueryO = queryBuilderO.prepare();

            // close the connection
            connectionSource.close();

            List<Auktionshaus_Offer> offerArrayList = AsyncExecutorService.selectObject(preparedQueryO, Auktionshaus_Offer.class, true);

            if (offerArrayList == null || offerArrayList.isEmpty()) {
                AuctionManager.getInstance().setCompleteRun(false);
                return;
            }

            // One entry per offer, so an item with three open offers is queued three times; the
            // scheduler locks on the first entry and puts the others back while the lock is held.
            for(Auktionshaus_Offer offer : offerArrayList)
            {
                AuctionManager.getInstance().addToQueue(offer.getItem());
            }
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }

        AuctionManager.getInstance().setCompleteRun(false);
    }
}
