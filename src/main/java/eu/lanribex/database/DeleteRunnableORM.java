/*
 * A queued task that deletes one entity through an OrmLite DAO built for the given class,
 * following the same steps as CreateOrUpdateRunnableORM. It fetches the connection source from
 * Auktionshaus, deletes the entity and closes the source. SQL or IO errors are only printed, so
 * callers of AsyncExecutorService.deleteObject never learn whether a row was removed.
 */
package eu.lanribex.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;

import java.io.IOException;
import java.sql.SQLException;

public class DeleteRunnableORM<T> implements Runnable {
    private T objectToDao;
    private Class<T> parameterClass;

    public DeleteRunnableORM(T objectToDao, Class<T> parameterClass){
        this.objectToDao = objectToDao;
        this.parameterClass = parameterClass;
    }

    @Override
    public void run() {
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        try {
            Dao<T, String> dao = DaoManager.createDao(connectionSource, parameterClass);
            // OrmLite deletes by the entity's id field, so the object needs its id set.
            dao.delete(objectToDao);
            try {
                connectionSource.close();
            } catch (IOException e){
                e.printStackTrace();
            }
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }
}
