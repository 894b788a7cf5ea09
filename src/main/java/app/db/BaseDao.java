/*
 * Base class for data-access classes: each subclass gets the MediaDbHelper instance for its
 * Context through the protected database field.
 */
package app.db;

import android.content.Context;

import data.sqlite.MediaDbHelper;

public class BaseDao {
    /**
     * 获取数据库
     */
    protected MediaDbHelper database;

    public BaseDao(Context context) {
        database = MediaDbHelper.getInstance(context);
    }

}
