/*
 * A subtitle search result that is shown and sorted by its name; ApiCaller changes downloaded and
 * fileName in place after a first download.
 */
package video.player.music.opensubtitlelibrary.Models.UserResult;

public class Subtitle implements Comparable {
    public boolean downloaded;
    public String name;
    public String releaseName;
    public String subtitleId;
    public String fileName;
    public String languageId;

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int compareTo(Object other) {
        // The cast is unchecked, so comparing against anything but a Subtitle throws
        // ClassCastException, and a null name throws NullPointerException.
        Subtitle otherSubtitle = (Subtitle) other;

        return name.compareTo(otherSubtitle.name);
    }
}
