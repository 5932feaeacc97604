/*
 * Holds one directory of videos or images, with its path, display name, files, a count and a
 * selection flag; the two comparators sort folder lists by name, ignoring case, ascending or
 * descending.
 */
package model;

import java.util.ArrayList;
import java.util.Comparator;

/** A directory holding videos (or images, in the gallery), with its files. */
public class VideoFolder {
    /**
     * Names differing only in case compare equal here, so the sort alone decides their relative
     * order.
     */
    public static final Comparator<VideoFolder> NAME_ASC_ORDER = new Comparator<VideoFolder>() {
        @Override
        public int compare(VideoFolder first, VideoFolder second) {
            return first.name.compareToIgnoreCase(second.name);
        }
    };
    public static final Comparator<VideoFolder> NAME_DESC_ORDER = new Comparator<VideoFolder>() {
        @Override
        public int compare(VideoFolder first, VideoFolder second) {
            return second.name.compareToIgnoreCase(first.name);
        }
    };

    public String path;
    public String name;
    public ArrayList<VideoItem> videos = new ArrayList<>();
    public int videoCount;
    public boolean selected;
}
