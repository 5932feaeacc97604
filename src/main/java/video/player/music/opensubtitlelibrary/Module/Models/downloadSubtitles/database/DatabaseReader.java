package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import video.player.music.opensubtitlelibrary.Module.Models.DbSubtitle;

public class DatabaseReader {
    public final SQLiteDatabase database;

    public DatabaseReader(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns the Movies row id for the hash. It returns -1 when the hash is null or has no row.
     * Only the first match is used.
     */
    public int getMovieId(String movieHash) {
        if (movieHash == null)
            return -1;

        String[] columnsToReturn = new String[]{DatabaseMoviesSqlHelper.MovieTable.COLUMN_ID};
        String selectFromMovies = DatabaseMoviesSqlHelper.MovieTable.COLUMN_MOVIE_HASH + "=?";

        Cursor cursor = database.query(
                DatabaseMoviesSqlHelper.MovieTable.TABLE_NAME,  // The table to query
                columnsToReturn,  // The array of columns to return (pass null to get all)
                selectFromMovies,  // The columns for the WHERE clause
                new String[]{movieHash},  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null   // The sort order
        );

        int movieId = -1;
        if (cursor.moveToFirst())
            movieId = cursor.getInt(cursor.getColumnIndex(columnsToReturn[0]));
        cursor.close();

        return movieId;
    }

    /**
     * Reads the row at the cursor's current position. columnsToReturn must be ordered path, server
     * id, language, encoding, as DatabaseFacade builds it.
     */
    public final void addSubtitleFromCursor(Cursor cursor, String[] columnsToReturn, List<DbSubtitle> subtitles, String movieHash) {
        subtitles.add(new DbSubtitle(
                cursor.getString(cursor.getColumnIndex(columnsToReturn[1])), // subtitle server id
                cursor.getString(cursor.getColumnIndex(columnsToReturn[2])), // language ISO
                cursor.getString(cursor.getColumnIndex(columnsToReturn[0])), // subtitle file name
                movieHash
        ));
    }
}
