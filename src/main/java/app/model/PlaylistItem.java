package app.model;

/** A row of the PlayLists table with the number of songs in it. */
public class PlaylistItem {
    public int id;
    public String name;
    public int songCount;

    public PlaylistItem(int id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
