/*
 * Creates and upgrades the SQLite file moviesInfo.db, and its nested classes hold the table and
 * column names that the reader and facade code build their queries from. onCreate creates three
 * tables in order. Movies is keyed by movieId and holds a hash and a last position. Subtitles has
 * a movieId column that matches a Movies row's id. MovieAccess comes last. onUpgrade only adds
 * MovieAccess for databases older than version 2.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseMoviesSqlHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "moviesInfo.db";
    /**
     * SQLiteOpenHelper compares the stored version with this one: a missing database runs
     * onCreate, and a lower stored version runs onUpgrade.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseMoviesSqlHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String createMovie = "CREATE TABLE IF NOT EXISTS " + MovieTable.TABLE_NAME + " (" +
                    MovieTable.COLUMN_ID + " INTEGER PRIMARY KEY, " +
                    MovieTable.COLUMN_MOVIE_HASH + " VARCHAR(255) NOT NULL, " +
                    MovieTable.COLUMN_LAST_POSITION + " INTEGER);";

            // Every Subtitles column except the key is NOT NULL, so SQLite rejects an insert that
            // lacks any of them.
            String createSubtitles = "CREATE TABLE IF NOT EXISTS " + SubtitleTable.TABLE_NAME + " (" +
                    SubtitleTable.COLUMN_ID + " INTEGER PRIMARY KEY, " +
                    SubtitleTable.COLUMN_MOVIE_ID + " INTEGER NOT NULL, " +
                    SubtitleTable.COLUMN_SERVER_SUBTITLE_ID + " VARCHAR(32) NOT NULL, " +
                    SubtitleTable.COLUMN_LANGUAGE_ISO + " CHAR(2) NOT NULL, " +
                    SubtitleTable.COLUMN_ENCODING + " VARCHAR(32) NOT NULL, " +
                    SubtitleTable.COLUMN_SUBTITLE_PATH + " VARCHAR(512) NOT NULL);";

            String movieAccess = "CREATE TABLE IF NOT EXISTS MovieAccess ( AccessId INTEGER PRIMARY KEY AUTOINCREMENT, MoviePath VARCHAR(512) NOT NULL, MovieName VARCHAR(256) NOT NULL, LastOpenedTime INTEGER);";

            db.execSQL(createMovie);
            db.execSQL(createSubtitles);
            db.execSQL(movieAccess);
        } catch (SQLException ex) {
            Log.e("SQL", "Error at creating database: " + ex.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS lets this run even where MovieAccess is already present.
        if (oldVersion < 2) {
            String movieAccess = "CREATE TABLE IF NOT EXISTS MovieAccess ( AccessId INTEGER PRIMARY KEY AUTOINCREMENT, MoviePath VARCHAR(512) NOT NULL, MovieName VARCHAR(256) NOT NULL, LastOpenedTime INTEGER);";
            db.execSQL(movieAccess);
        }
    }

    public static class MovieTable {
        public final static String TABLE_NAME = "Movies";

        public final static String COLUMN_ID = "movieId";
        public final static String COLUMN_MOVIE_HASH = "movieHash";
        public final static String COLUMN_LAST_POSITION = "lastPosition";
    }

    public static class SubtitleTable {
        public final static String TABLE_NAME = "Subtitles";

        public final static String COLUMN_ID = "subtitleId";
        public final static String COLUMN_SERVER_SUBTITLE_ID = "subtitleServerId";
        /**
         * Same column name as MovieTable.COLUMN_ID; this column links each subtitle row to its
         * movie.
         */
        public final static String COLUMN_MOVIE_ID = "movieId";
        public final static String COLUMN_LANGUAGE_ISO = "subtitleLanguageISO";
        /**
         * saveSubtitle fills this column from Subtitle.releaseName.
         */
        public final static String COLUMN_ENCODING = "subtitleEncoding";
        /**
         * saveSubtitle stores Subtitle.fileName here.
         */
        public final static String COLUMN_SUBTITLE_PATH = "subtitleFileName";
    }
}
