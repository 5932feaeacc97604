package video.player.music.opensubtitlelibrary;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database.DatabaseMoviesSqlHelper;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database.DatabaseReader;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubtitleDatabaseTest {

    @Test
    public void movieIdIsFoundByHashAndMinusOneOtherwise() {
        SQLiteDatabase db = new DatabaseMoviesSqlHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put(DatabaseMoviesSqlHelper.MovieTable.COLUMN_MOVIE_HASH, "8e245d9679d31e12");
        long id = db.insert(DatabaseMoviesSqlHelper.MovieTable.TABLE_NAME, null, row);

        DatabaseReader reader = new DatabaseReader(db);
        assertEquals(id, reader.getMovieId("8e245d9679d31e12"));
        assertEquals(-1, reader.getMovieId("0000000000000000"));
        assertEquals(-1, reader.getMovieId(null));
    }
}
