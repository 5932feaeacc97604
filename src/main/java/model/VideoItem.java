package model;

/** One video or image file in a folder list. */
public class VideoItem {
    public String path;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
