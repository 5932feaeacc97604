/*
 * Failure hook extended by the download, login, search and language listener interfaces.
 */
package video.player.music.opensubtitlelibrary.Callbacks;

public interface CallbackError {

    public void onError();
}
