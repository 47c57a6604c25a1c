/*
 * A queued task that inserts or updates one entity through an OrmLite DAO created for the given
 * class, on whichever executor AsyncExecutorService picks. It fetches the connection source from
 * Auktionshaus and closes it after the write. SQL and IO errors are only printed, since run cannot
 * report them.
 */
package eu.lanribex.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;

import java.io.IOException;
import java.sql.SQLException;

public class CreateOrUpdateRunnableORM<T> implements Runnable {

    private T objectToDao;
    private Class<T> parameterClass;

    public CreateOrUpdateRunnableORM(T objectToDao, Class<T> parameterClass){
        this.objectToDao = objectToDao;
        this.parameterClass = parameterClass;
    }

    @Override
    public void run() {
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        try {
            Dao<T, String> dao = DaoManager.createDao(connectionSource, parameterClass);
            dao.createOrUpdate(objectToDao);
            try {
                // This close sits inside the outer try, so it runs only when createOrUpdate did
                // not throw.
                connectionSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
                e.printStackTrace();
        }
    }
}
