/*
 * Declares an empty public class with no fields or methods.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.database;

public class DatabaseWriter {
}
