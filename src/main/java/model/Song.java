package model;

/**
 * One audio file as the MediaStore lists it. The player stores the current song as Gson JSON
 * ("lastplaysong"), so every field is plain data.
 */
public class Song {
    public int id;
    public int albumId;
    public String artist;
    public String title;
    public String path;
    public String displayName;
    /** Whole seconds as text; the constructor takes MediaStore milliseconds. */
    public String duration;
    public boolean selected;
    /** Playback position, 0..1 of the duration. */
    public float progress;
    public int elapsedSeconds;

    public Song(int id, int albumId, String artist, String title, String path, String displayName, String duration) {
        this.id = id;
        this.albumId = albumId;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.displayName = displayName;
        try {
            this.duration = String.valueOf(Long.parseLong(duration) / 1000);
        } catch (NumberFormatException e) {
            this.duration = duration;
        }
    }
}
