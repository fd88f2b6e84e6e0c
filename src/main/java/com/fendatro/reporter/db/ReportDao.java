/*
 * Stores click reports in a SQLite table named "report" and reads them back in batches. The
 * constructor opens the database described by DBConfig through the inner helper, creating it when
 * needed, and keeps one writable handle for all calls. Each public method is synchronized on the
 * DAO and runs its work inside a transaction. Only the batch insert rethrows a failure; the others
 * print the stack trace and carry on. is_right_now is written as "1" or "0" and read back as a
 * boolean, and update flips it per row id.
 */
package com.fendatro.reporter.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.fendatro.reporter.pojo.Report;

import java.util.ArrayList;
import java.util.List;

public class ReportDao implements IDB<Report>{
    DBConfig dbConfig;
    String tableName = "report";
    SQLiteDatabase writableDB;
    public ReportDao(DBConfig dbConfig){
        this.dbConfig = dbConfig;
        ReportDatabaseHelper reportDatabaseHelper = new ReportDatabaseHelper();
        // getWritableDatabase runs onCreate when the database file is first created, so the table
        // exists before any method runs. A failure to open the database escapes the constructor.
        writableDB = reportDatabaseHelper.getWritableDatabase();
    }
    /**
     *数据库的操作方法必须要放到同步代码块中
     * @param report
     * @return 插入的id，失败时为-1
     */
    @Override
    public synchronized long insert(Report report) {
        // Stays -1 when insertOrThrow throws, because that skips setTransactionSuccessful and
        // endTransaction then rolls back.
        long insertId = -1;
        //开始事务
        try{
            writableDB.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("user_id",report.getUser_id());
            values.put("click_id",report.getClick_id());
            values.put("click_time",report.getClick_time());
            values.put("is_right_now", report.getIs_right_now()?"1":"0");
            values.put("additional_parameters",report.getAdditional_parameters());
            //这个方法返回插入的id
            insertId = writableDB.insertOrThrow(tableName, null, values);
            writableDB.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            writableDB.endTransaction();
        }
        return insertId;
    }

    /**
     * 批量插入数据
     * @param reports
     */
    @Override
    public synchronized void insert(List<Report> reports) {
        // All rows share one transaction, so an exception on any row rolls back the whole batch,
        // and the exception goes on to the caller.
        String execsql = "insert into "+tableName+"(user_id,click_id,is_right_now,additional_parameters,click_time)values(?,?,?,?,?)";
        writableDB.beginTransaction();
        // The statement is compiled once and rebound for each row, which is cheaper than building
        // SQL per report.
        SQLiteStatement sqLiteStatement = writableDB.compileStatement(execsql);
        try{
            for(Report report:reports){
                // bindString throws IllegalArgumentException on a null value, so one report with a
                // null field aborts and rolls back the whole batch.
                sqLiteStatement.bindString(1,report.getUser_id());
                sqLiteStatement.bindString(2,report.getClick_id());
                sqLiteStatement.bindString(3,report.getIs_right_now()?"1":"0");
                sqLiteStatement.bindString(4,report.getAdditional_parameters());
                // click_time is bound last to match the column order written in execsql, not the
                // order used by the single-row insert.
                sqLiteStatement.bindString(5,report.getClick_time());
                sqLiteStatement.executeInsert();
            }
            writableDB.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        }finally {
            writableDB.endTransaction();
        }
    }

    /**
     * 按条件删除数据
     * @param whereCluse
     */
    @Override
    public synchronized void delete(String whereCluse) {
        writableDB.beginTransaction();
        try{
            // whereCluse is pasted in as given, so the caller must pass a complete condition. A
            // malformed one makes execSQL throw, which is caught and logged with nothing deleted.
            String sql = "delete from "+tableName+" where "+ whereCluse;
            writableDB.execSQL(sql);
            writableDB.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            writableDB.endTransaction();
        }
    }

    /**
     * 按is_right_now查询数据，按click_time升序，限制条数
     * @param whereArgus
     */
    @Override
    public synchronized ArrayList<Report> query(String[] whereArgus) {
        ArrayList<Report> resultlist = new ArrayList<>();
        Cursor cursor = null;
        try{
            writableDB.beginTransaction();
            // whereArgus must hold exactly two values: the is_right_now text and the row limit.
            // For example, {"1","50"} returns at most 50 immediate reports, oldest click_time
            // first.
            String sql = "SELECT * FROM "+tableName+" WHERE is_right_now is ? ORDER BY click_time ASC LIMIT ?";
            cursor = writableDB.rawQuery(sql, whereArgus);
            while(cursor.moveToNext()){
                Report report = new Report();
                    // The id comes back as text. Any exception in this loop is caught, so the
                    // caller gets the rows read so far instead of an error.
                    report.setId(cursor.getInt(cursor.getColumnIndex("id"))+"");
                    report.setIs_right_now(cursor.getString(cursor.getColumnIndex("is_right_now")).equals("1"));
                    report.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                    report.setClick_id(cursor.getString(cursor.getColumnIndex("click_id")));
                    report.setClick_time(cursor.getString(cursor.getColumnIndex("click_time")));
                    report.setAdditional_parameters(cursor.getString(cursor.getColumnIndex("additional_parameters")));
                resultlist.add(report);
            }

                // Nothing is written here; the transaction only groups the read.
                writableDB.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            writableDB.endTransaction();
        }

        return resultlist;


    }


    /**
     * 按id更新is_right_now
     * @param is_right_now
     * @param whereArgs
     */
    @Override
    public synchronized void update(Boolean is_right_now,String[] whereArgs) {
        try{
            writableDB.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_right_now",is_right_now?"1":"0");
            // whereArgs supplies the row id for "id = ?". An id that matches no row updates
            // nothing, without error.
            writableDB.update(tableName,contentValues,"id = ?",whereArgs);
            writableDB.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            writableDB.endTransaction();
        }
    }

    private class ReportDatabaseHelper extends SQLiteOpenHelper{

        public ReportDatabaseHelper() {
            super(
                    dbConfig.getContext()
                    , dbConfig.getDbName(), dbConfig.getFactory(), dbConfig.getDbVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLite does not enforce CHAR(n) lengths. The declared type "Long" gets NUMERIC
            // affinity, so digit-only click_time strings are stored as numbers and ORDER BY
            // click_time sorts them numerically.
            String sql = "CREATE TABLE "+tableName
                    +"(id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL,"
                    +"user_id CHAR(20),"
                    +"click_id CHAR(10) NOT NULL,"
                    +"click_time Long NOT NULL,"
                    +"is_right_now INTEGER,"
                    +"additional_parameters CHAR(30))";
            db.execSQL(sql);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
