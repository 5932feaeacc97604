/*
 * Holds one directory's audio files, with its path, display name, songs and selection flag; the
 * two comparators sort folder lists by name, ignoring case, A to Z or Z to A.
 */
package model;

import java.util.ArrayList;
import java.util.Comparator;

/** A directory holding audio files, as the folder tabs group them. */
public class Folder {
    /**
     * Case is ignored, so "Music" and "music" compare equal and the sort decides their order.
     */
    public static final Comparator<Folder> NAME_ASCENDING = new Comparator<Folder>() {
        @Override
        public int compare(Folder first, Folder second) {
            return first.name.compareToIgnoreCase(second.name);
        }
    };
    public static final Comparator<Folder> NAME_DESCENDING = new Comparator<Folder>() {
        @Override
        public int compare(Folder first, Folder second) {
            return second.name.compareToIgnoreCase(first.name);
        }
    };

    public String path;
    public String name;
    public ArrayList<Song> songs = new ArrayList<>();
    public boolean selected;
}
