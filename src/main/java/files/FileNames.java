package files;

/**
 * File-name helpers for the subtitle screen.
 */
public class FileNames {

    /**
     * The name without its extension: "movie.mp4" gives "movie".
     */
    public static String toTitle(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
