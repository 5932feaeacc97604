/*
 * Bundles a movie hash, its last playback position and its subtitle list into final fields; the
 * constructor stores the list reference as passed.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database;

import java.util.List;

import video.player.music.opensubtitlelibrary.Module.Models.DbSubtitle;

public class MovieInfoDb {

    public final String movieHash;
    public final int lastPosition;
    public final List<DbSubtitle> subtitles;

    public MovieInfoDb(String movieHash, int lastPosition, List<DbSubtitle> subtitles) {
        this.movieHash = movieHash;
        this.lastPosition = lastPosition;
        this.subtitles = subtitles;
    }
}
