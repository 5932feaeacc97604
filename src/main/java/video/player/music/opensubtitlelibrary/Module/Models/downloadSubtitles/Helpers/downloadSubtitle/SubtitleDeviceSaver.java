/*
 * Declares an empty public class with no fields or methods.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.downloadSubtitle;

public class SubtitleDeviceSaver {
}
