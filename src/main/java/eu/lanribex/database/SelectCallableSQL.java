/*
 * A Callable that runs a raw SQL string through an OrmLite DAO and returns every row as a String
 * array in select-column order, which is how SearchCommand reads its grouped results. The entity
 * class only decides which DAO is created. Results are read in full with getResults before the
 * connection source is closed, and exceptions surface in AsyncExecutorService as an
 * ExecutionException.
 */
package eu.lanribex.database;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.support.ConnectionSource;

import eu.lanribex.Auktionshaus;

import java.util.List;
import java.util.concurrent.Callable;

public class SelectCallableSQL<T> implements Callable<List<String[]>> {

    private String sql;
    private Class<T> parameterClass;

    /**
     * Package-private, so only code in the database package, such as AsyncExecutorService, can
     * create it.
     */
    SelectCallableSQL(String sql, Class<T> parameterClass){
        this.parameterClass = parameterClass;
        this.sql = sql;
    }

    @Override
    public List<String[]> call() throws Exception {
        ConnectionSource connectionSource = Auktionshaus.getConnectionSource();
        Dao<T, String> dao = DaoManager.createDao(connectionSource, parameterClass);

        GenericRawResults<String[]> rawResults = dao.queryRaw(sql);

        List<String[]> result = rawResults.getResults();
        connectionSource.close();

        return result;
    }
}
