/*
 * Checks the subtitle database layer under Robolectric, with each test building its own database
 * helper on the test application context. One test inserts a movie row directly and looks its id
 * up by hash through the reader. The other saves subtitles through the facade and reads them back
 * per movie. The facade is given no helper of its own, so the static Application.databaseHelper is
 * set before the facade is created.
 */
package video.player.music.opensubtitlelibrary;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import video.player.music.Application;
import video.player.music.opensubtitlelibrary.Models.UserResult.Subtitle;
import video.player.music.opensubtitlelibrary.Module.Models.DbSubtitle;
import video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database.DatabaseFacade;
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
        // insert returns the new row's id, and getMovieId must return that same id for the stored
        // hash.
        long id = db.insert(DatabaseMoviesSqlHelper.MovieTable.TABLE_NAME, null, row);

        DatabaseReader reader = new DatabaseReader(db);
        assertEquals(id, reader.getMovieId("8e245d9679d31e12"));
        // An unknown hash and a null hash both give -1 rather than an exception.
        assertEquals(-1, reader.getMovieId("0000000000000000"));
        assertEquals(-1, reader.getMovieId(null));
    }

    /**
     * Fills in only the fields the facade stores; releaseName gets a fixed value that no assertion
     * reads.
     */
    static Subtitle subtitle(String id, String language, String fileName) {
        Subtitle subtitle = new Subtitle();
        subtitle.subtitleId = id;
        subtitle.languageId = language;
        subtitle.releaseName = "UTF-8";
        subtitle.fileName = fileName;
        return subtitle;
    }

    @Test
    public void savedSubtitlesComeBackPerMovieWithTheirOwnFields() {
        Application.databaseHelper = new DatabaseMoviesSqlHelper(RuntimeEnvironment.getApplication());
        DatabaseFacade facade = new DatabaseFacade();
        facade.saveSubtitle(subtitle("11", "en", "a.en.srt[a].srt"), "movieA");
        facade.saveSubtitle(subtitle("22", "de", "b.de.srt[b].srt"), "movieB");

        // Only movieA's row comes back, so the facade filters by movie hash. subtitleName holds
        // the subtitleId that was saved.
        List<DbSubtitle> rows = facade.getMovieInfo("movieA").subtitles;
        assertEquals(1, rows.size());
        assertEquals("11", rows.get(0).subtitleName);
        assertEquals("en", rows.get(0).languageId);
        assertEquals("a.en.srt[a].srt", rows.get(0).fileName);
        assertEquals("movieA", rows.get(0).movieHash);
        assertEquals("22", facade.getMovieInfo("movieB").subtitles.get(0).subtitleName);
        // A movie with nothing saved gives an empty list, not null.
        assertEquals(0, facade.getMovieInfo("movieC").subtitles.size());
    }
}
