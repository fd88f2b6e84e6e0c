/*
 * Opens the SDK's local fendatro.db database through a single shared helper and creates its one
 * table of orders. Each order holds an order id, payment parameters, a type and a flag for
 * ad-callback reporting. The public name constants match the columns in CREATE_ORDER_TABLE, so
 * callers can build queries without repeating the strings.
 */
package com.fendatro.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendatro.advert.common.util.log.Log;

public class MyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * A fresh install gets type and is_media_report straight from this statement; only databases
     * created without those columns need onUpgrade.
     */
    public static final String CREATE_ORDER_TABLE = "create table fendatro_order_table ("
          +" id integer primary key autoincrement, " + "order_id text, "
          + "pay_params text,"
          +"type text,"
          +"is_media_report integer)";

    public static final String TABLE_FENDATRO        = "fendatro_order_table";
    public static final String FENDATRO_ID           = "id";
    public static final String ORDER_ID           = "order_id";
    public static final String ORDER_PAYPARAMS    = "pay_params";
    public static final String ORDER_TYPE         = "type";
    public static final String ORDER_IS_MEDIA_REPORT    = "is_media_report";//是否上报广告回调

    // 数据库版本号
    private static final int    DB_VERSION = 1;

    // 数据库名
    private static final String DB_NAME = "fendatro.db";

    /**
     * Private so that getInstance is the only way to get a helper.
     */
    private MyDatabaseHelper( Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static MyDatabaseHelper sInstance;

    /**
     * Only the context from the first call builds the helper; later calls return that same helper
     * whatever context they pass.
     */
    public static MyDatabaseHelper getInstance( Context context) {
        if (sInstance == null) {
            synchronized (MyDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new MyDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs only when fendatro.db does not exist yet.
     */
    public void onCreate(SQLiteDatabase db) {
        Log.e("数据表格创建成功");
        db.execSQL(CREATE_ORDER_TABLE);
    }

    /**
     * Runs only when an existing database's stored version is below DB_VERSION. The column step
     * keys on newVersion 2. Existing rows get type '' and is_media_report 0 from the defaults.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("更新数据表");
        if (newVersion == 2) {
            //添加字段
            String AlertSql1 = "alter table fendatro_order_table add column type text default ''";
            String AlertSql2 = "alter table fendatro_order_table add column is_media_report integer default 0";
            db.execSQL(AlertSql1);
            db.execSQL(AlertSql2);
        }
    }

}
