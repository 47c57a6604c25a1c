/*
 * A Callable that runs a prepared OrmLite query on an executor thread and hands the mapped
 * entities back through the Future that AsyncExecutorService waits on. It builds a DAO for the
 * given class, runs the query, closes the connection source and returns the list. Any exception
 * propagates and surfaces in the caller as an ExecutionException.
 */
package eu.lanribex.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;

import java.util.List;
import java.util.concurrent.Callable;

public class SelectCallableORM<T> implements Callable<List<T>> {

    private PreparedQuery<T> preparedQuery;
    private Class<T> parameterClass;

    public SelectCallableORM(PreparedQuery<T> preparedQuery, Class<T> parameterClass) {
        this.parameterClass = parameterClass;
        this.preparedQuery = preparedQuery;
    }

    @Override
    public List<T> call() throws Exception {

        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        Dao<T, String> dao = DaoManager.createDao(connectionSource, parameterClass);
        List<T> list = dao.query(preparedQuery);

        connectionSource.close();
        return list;
    }


}
