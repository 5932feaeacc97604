/*
 * An empty class with no fields or methods.
 */
package video.player.music.opensubtitlelibrary.Module.Models;

public class MovieInformationExtractor {
}
