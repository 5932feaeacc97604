package ge;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The player's recent queue: table RecentQueue(_id, path, duration), newest row last.
 */
public class RecentQueueDatabase extends SQLiteOpenHelper {

    public RecentQueueDatabase(Context context) {
        super(context, "RecentQueue.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RecentQueue (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT, duration TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds the video as the newest entry; an older entry for the same path is dropped first. */
    public void addEntry(String path, long duration) {
        deleteEntry(path);
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("duration", String.valueOf(duration));
        getWritableDatabase().insert("RecentQueue", null, values);
    }

    public void deleteEntry(String path) {
        getWritableDatabase().delete("RecentQueue", "path = ?", new String[]{path});
    }
}
