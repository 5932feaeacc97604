package models;

/** An image row from the MediaStore: its id (for the content Uri) and its file path. */
public class ImageItem {
    public long id;
    public String path;
    public String name;

    public ImageItem(long id, String path, String name) {
        this.id = id;
        this.path = path;
        this.name = name;
    }
}
