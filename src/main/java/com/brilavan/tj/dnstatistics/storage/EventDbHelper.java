/*
 * SQLite helper whose one table queues events as an autoincrement id plus event key and values
 * text.
 */
package com.brilavan.tj.dnstatistics.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event table DnEventStore reads and writes.
 */
public class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses deleted ids, so ids follow insertion order.
        db.execSQL("CREATE TABLE dn_statistics(id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT, event_values TEXT)");
    }

    /**
     * Empty, so raising the version leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
