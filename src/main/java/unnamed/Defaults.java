package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import java.util.concurrent.Callable;
import java.util.function.Function;

/**
 * The logging event store in SQLite, and the guard that runs a critical section inside one
 * transaction of it. A database that stays locked fails the section with
 * WrappedRuntimeException, which callers treat as "try again later".
 */
public final class Defaults {
    /** Events older than a week are dropped by cleanUp. */
    public static final long MAX_EVENT_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    public final SQLiteDatabase db;

    public Defaults(SQLiteDatabase db) {
        this.db = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS transport_contexts (backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS events (backend_name TEXT NOT NULL, priority INTEGER NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB)");
    }

    /** Runs section in a transaction; an exception from it rolls the transaction back. */
    public Object execute(Callable section) {
        try {
            db.beginTransaction();
        } catch (SQLiteDatabaseLockedException e) {
            throw new WrappedRuntimeException("Timed out while trying to acquire the lock.", e);
        }
        try {
            Object result = section.call();
            db.setTransactionSuccessful();
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new WrappedRuntimeException("Critical section failed.", e);
        } finally {
            db.endTransaction();
        }
    }

    /** Applies work to the database inside a transaction. */
    public Object inTransaction(Function<SQLiteDatabase, Object> work) {
        return execute(() -> work.apply(db));
    }

    /** Deletes events past MAX_EVENT_AGE_MS; returns how many. */
    public int cleanUp() {
        long oldest = System.currentTimeMillis() - MAX_EVENT_AGE_MS;
        return db.delete("events", "timestamp_ms < ?", new String[] {String.valueOf(oldest)});
    }
}
