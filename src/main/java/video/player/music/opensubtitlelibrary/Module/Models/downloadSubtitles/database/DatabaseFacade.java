package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import video.player.music.Application;
import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;
import video.player.music.opensubtitlelibrary.Module.Models.DbSubtitle;

public class DatabaseFacade {

    /**
     * Loads the stored playback position and every saved subtitle for a movie hash. A null hash or
     * an unknown movie gives lastPosition -1.
     */
    public MovieInfoDb getMovieInfo(String movieHash) {
        DatabaseReader reader = new DatabaseReader(Application.databaseHelper.getReadableDatabase());

        int lastPosition = -1;

        if (movieHash != null) {
            String[] columnsToReturn = new String[]{DatabaseMoviesSqlHelper.MovieTable.COLUMN_LAST_POSITION};
            String selectFromMovies = DatabaseMoviesSqlHelper.MovieTable.COLUMN_MOVIE_HASH + "=?";

            Cursor cursor = reader.database.query(
                    DatabaseMoviesSqlHelper.MovieTable.TABLE_NAME,  // The table to query
                    columnsToReturn,  // The array of columns to return (pass null to get all)
                    selectFromMovies,  // The columns for the WHERE clause
                    new String[]{movieHash},  // The values for the WHERE clause
                    null,  // don't group the rows
                    null,  // don't filter by row groups
                    null   // The sort order
            );

            // Only the first matching row is read. The hash column is not declared unique.
            if (cursor.moveToFirst())
                lastPosition = cursor.getInt(cursor.getColumnIndex(columnsToReturn[0]));
            cursor.close();
        }

        // getMovieId returns -1 for a null or unknown hash, so the query below then matches rows
        // stored with movieId -1.
        String movieId = String.valueOf(reader.getMovieId(movieHash));

        // Order matters: addSubtitleFromCursor reads these by index (0 path, 1 server id, 2
        // language, 3 encoding).
        String[] columnsToReturn = new String[]{
                DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_SUBTITLE_PATH,
                DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_SERVER_SUBTITLE_ID,
                DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_LANGUAGE_ISO,
                DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_ENCODING
        };

        String selectFromSubtitles = DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_MOVIE_ID + "=?";

        Cursor cursor = reader.database.query(
                DatabaseMoviesSqlHelper.SubtitleTable.TABLE_NAME,  // The table to query
                columnsToReturn,  // The array of columns to return (pass null to get all)
                selectFromSubtitles,  // The columns for the WHERE clause
                new String[]{movieId},  // The values for the WHERE clause
                null,  // don't group the rows
                null,  // don't filter by row groups
                null   // The sort order
        );

        ArrayList<DbSubtitle> subtitles = new ArrayList<>();

        // moveToFirst is false on an empty result, so the list stays empty and no missing row is
        // read.
        if (cursor.moveToFirst()) {
            do {
                reader.addSubtitleFromCursor(cursor, columnsToReturn, subtitles, movieHash);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return new MovieInfoDb(movieHash, lastPosition, subtitles);
    }

    /**
     * Inserts one subtitle row linked to the movie with this hash, adding the Movies row when the
     * hash has none. A null hash stores the row with movieId -1. Each call adds a new row, so
     * saving the same subtitle twice gives two rows.
     */
    public void saveSubtitle(Subtitle subtitle, String movieHash) {

        SQLiteDatabase writer = Application.databaseHelper.getWritableDatabase();
        SQLiteDatabase reader = Application.databaseHelper.getReadableDatabase();

        int movieId = -1;
        if (movieHash != null) {
            String[] columnsToReturn = new String[]{DatabaseMoviesSqlHelper.MovieTable.COLUMN_ID};
            String selectFromMovies = DatabaseMoviesSqlHelper.MovieTable.COLUMN_MOVIE_HASH + "=?";

            Cursor cursor = reader.query(
                    DatabaseMoviesSqlHelper.MovieTable.TABLE_NAME,  // The table to query
                    columnsToReturn,  // The array of columns to return (pass null to get all)
                    selectFromMovies,  // The columns for the WHERE clause
                    new String[]{movieHash},  // The values for the WHERE clause
                    null,  // don't group the rows
                    null,  // don't filter by row groups
                    null   // The sort order
            );

            if (cursor.moveToFirst())
                movieId = cursor.getInt(cursor.getColumnIndex(columnsToReturn[0]));
            cursor.close();
            if (movieId == -1) {
                ContentValues movie = new ContentValues();
                movie.put(DatabaseMoviesSqlHelper.MovieTable.COLUMN_MOVIE_HASH, movieHash);
                movieId = (int) writer.insert(DatabaseMoviesSqlHelper.MovieTable.TABLE_NAME, null, movie);
            }
        }

        ContentValues values = new ContentValues();
        values.put(DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_MOVIE_ID, movieId);
        values.put(DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_SUBTITLE_PATH, subtitle.fileName);
        values.put(DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_SERVER_SUBTITLE_ID, subtitle.subtitleId);
        values.put(DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_LANGUAGE_ISO, subtitle.languageId);
        values.put(DatabaseMoviesSqlHelper.SubtitleTable.COLUMN_ENCODING, subtitle.releaseName);

        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, e.g. a
        // null value for one of the NOT NULL columns.
        writer.insert(DatabaseMoviesSqlHelper.SubtitleTable.TABLE_NAME, null, values);
    }
}
