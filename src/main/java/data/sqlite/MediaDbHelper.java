/*
 * Opens the media database (version 1, table created from MediaColumns.CREATE_TABLE) behind a
 * lazily created shared instance. Queries run directly on the caller's thread against the held
 * connection. Deletes and batch writes are queued on the single DbExecutor thread, so writes run
 * one after another in submission order. getInstance must be used first, because only it opens the
 * connection that every other method uses.
 */
package data.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import app.db.MediaColumns;
import app.log.Logger;

public class MediaDbHelper extends SQLiteOpenHelper {
    private TransactionCallback callback;
    private static MediaDbHelper instance;
    private SQLiteDatabase database;
    private static DbExecutor dbExecutor;

    public MediaDbHelper(Context context) {
        // Database file "media.db" at schema version 1; onUpgrade runs only when this number is
        // raised.
        super(context, "media.db", null, 1);
        dbExecutor = DbExecutor.getInstance();
    }


    public static MediaDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaDbHelper(context);
            // The one connection opened here serves both queries and the queued writes.
            instance.database = instance.getReadableDatabase();
        }
        return instance;
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs,
                        String groupBy, String having,
                        String orderBy) {
        // Runs on the caller's thread; the caller owns the returned cursor and must close it.
        // Writes still queued on the executor may not be visible yet.
        return database.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);

    }

    public void delete(final String table, final String whereClause,
                       final String[] whereArgs) {
        // Returns before the delete runs, and the deleted-row count is discarded.
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                database.delete(table, whereClause, whereArgs);
            }
        });
    }

    public void executeBatch(final List<String> list, final String value) {
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // All statements share one transaction. A statement that fails a constraint is
                // logged and skipped, and the rest still commit; any other error rolls the batch
                // back. The callback, if set, gets value afterwards on the database thread.
                database.beginTransaction();
                try {
                    for (String sql : list) {
                        try {
                            database.execSQL(sql);
                        } catch (SQLiteConstraintException e) {
                            Logger.log("插入数据失败：" + e.getMessage() + "\n" + sql);
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Not reached when an exception other than a constraint failure leaves the try
                // block, since run then exits early.
                if (callback != null)
                    callback.onDone(value);
            }
        });
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(MediaColumns.CREATE_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {
        // Only logs, so the existing table and its data stay as they were.
        Logger.log("数据库更新");
    }


    /**
     * Receives the value passed to executeBatch once that batch finishes.
     */
    public interface TransactionCallback {
        void onDone(String rid);
    }


}
