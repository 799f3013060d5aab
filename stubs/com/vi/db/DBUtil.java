// Stand-in for the optional game database module: opens (creating if needed) the game's SQLite file.
package com.vi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {
    public static SQLiteDatabase openDB(Context context) {
        return context.openOrCreateDatabase("game.db", Context.MODE_PRIVATE, null);
    }
}
