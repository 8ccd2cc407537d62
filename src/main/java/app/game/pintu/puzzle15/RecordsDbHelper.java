/*
 * Keeps solved games in one SQLite table, one row each with width, height, mode, moves and time in
 * milliseconds. addRecord inserts a row, and getRecords reads the best records of one size and
 * mode.
 */
package app.game.pintu.puzzle15;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The records store: each solved game's moves and time, by its size and mode.
 */
public class RecordsDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "records";

    public RecordsDbHelper(Context context) {
        // Version 1 of a database file named puzzle15.db; onUpgrade runs only when this version is
        // raised.
        super(context, "puzzle15.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first made.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, width INTEGER, height INTEGER, mode INTEGER, moves INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addRecord(int width, int height, int mode, int moves, long time) {
        ContentValues values = new ContentValues();
        values.put("width", width);
        values.put("height", height);
        values.put("mode", mode);
        values.put("moves", moves);
        values.put("time", time);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The best records of a size and mode, fewest moves first, then shortest time: each is
     * {moves, time}.
     */
    public List<long[]> getRecords(int width, int height, int mode, int limit) {
        List<long[]> records = new ArrayList<>();
        // The three filters are bound as strings. Ordering ascending by moves and then time, with
        // the limit, keeps the best records first, and the cursor is closed when the block ends.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"moves", "time"},
                "width = ? AND height = ? AND mode = ?",
                new String[]{String.valueOf(width), String.valueOf(height), String.valueOf(mode)},
                null, null, "moves, time", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                records.add(new long[]{cursor.getLong(0), cursor.getLong(1)});
            }
        }
        return records;
    }
}
