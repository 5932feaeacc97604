/*
 * Carries one downloaded subtitle's content as a Base64 string of gzipped bytes, which
 * ApiCaller.onDownloaded decodes and writes to a file.
 */
package video.player.music.opensubtitlelibrary.Models.UserResult;

public class DownloadedSubtitle {

    public final String encodedContent;

    public DownloadedSubtitle(String encodedContent) {
        this.encodedContent = encodedContent;
    }
}
