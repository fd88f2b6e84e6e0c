/*
 * Immutable set of SQLite open parameters, handed to ReportDao as one object: the context, the
 * database file name, an optional cursor factory and the schema version.
 */
package com.fendatro.reporter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * What ReportDao needs to open its database. factory may be null (the default cursor).
 */
public class DBConfig {
    private Context context;
    private String dbName;
    private SQLiteDatabase.CursorFactory factory;
    /**
     * Stored as given; nothing here checks that it is positive.
     */
    private int dbVersion;

    public DBConfig(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion) {
        this.context = context;
        this.dbName = dbName;
        this.factory = factory;
        this.dbVersion = dbVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getDbName() {
        return dbName;
    }

    public SQLiteDatabase.CursorFactory getFactory() {
        return factory;
    }

    public int getDbVersion() {
        return dbVersion;
    }
}
