/*
 * Runs OrmLite database work off the calling thread on one of two static executors. One is a
 * cached thread pool named unsafe; the other is a single-thread executor named safe, which runs
 * its tasks one at a time in submission order. Writes and deletes return true as soon as the task
 * is queued. Reads submit a Callable and block the caller for at most five seconds per attempt,
 * returning null on timeout, interruption or a failed query.
 */
package eu.lanribex.database;

import com.j256.ormlite.stmt.PreparedQuery;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncExecutorService {

    /**
     * Creates and reuses threads on demand, so unsafe tasks may run concurrently and finish in any
     * order.
     */
    private static ExecutorService executorServiceUnsafe = Executors.newCachedThreadPool();
    private static ExecutorService executorServiceSafe = Executors.newSingleThreadExecutor();

    public static <T> boolean updateObject(final T object, Class<T> objectClass){
        return updateObject(object, objectClass, false);
    }

    public static <T> boolean updateObject(final T object, Class<T> objectClass, boolean isSafe){
        CreateOrUpdateRunnableORM<T> createOrUpdateRunnableORM = new CreateOrUpdateRunnableORM<>(object, objectClass);
        if (isSafe)
            executorServiceSafe.execute(createOrUpdateRunnableORM);
        else executorServiceUnsafe.execute(createOrUpdateRunnableORM);
        // True only means the task was queued. A failed write is printed by the runnable and never
        // reaches the caller.
        return true;
    }

    // Die Methode ruft Datenbankeinträge ab.
    public static <T> List<T> selectObject(PreparedQuery<T> preparedQuery, Class<T> parameterClass, boolean isSafe){

        SelectCallableORM<T> selectCallableORM = new SelectCallableORM<>(preparedQuery, parameterClass);

        // If the safe attempt fails or times out, control falls through and the same callable is
        // submitted to the pooled executor. A safe read can therefore wait up to ten seconds in
        // total.
        if (isSafe){
            try {
                return executorServiceSafe.submit(selectCallableORM).get(5, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
            }
        }

        try {
            return executorServiceUnsafe.submit(selectCallableORM).get(5, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException |  TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> selectObject(PreparedQuery<T> preparedQuery, Class<T> parameterClass){
        return selectObject(preparedQuery, parameterClass, false);
    }

    public static <T> boolean deleteObject(final T object, Class<T> objectClass, boolean isSafe){
        DeleteRunnableORM<T> deleteRunnableORM = new DeleteRunnableORM<T>(object, objectClass);
        if (isSafe){
            executorServiceSafe.execute(deleteRunnableORM);
        } else {
            executorServiceUnsafe.execute(deleteRunnableORM);
        }
        return true;
    }

    /**
     * Raw SQL reads always use the pooled executor. The class only selects the DAO, and each row
     * comes back as strings in column order.
     */
    public static <T> List<String[]> selectObjektSQL(String sql, Class<T> parameterClass){
        SelectCallableSQL<T> selectCallableSQL = new SelectCallableSQL<>(sql, parameterClass);
        try {
            return executorServiceUnsafe.submit(selectCallableSQL).get(5, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException |  TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }
}
