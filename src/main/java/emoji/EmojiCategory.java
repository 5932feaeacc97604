package emoji;

import java.util.ArrayList;

/**
 * One sticker category under files/Emoji: path is its icon and each item a sticker, both relative
 * to files/Emoji.
 */
public class EmojiCategory {
    public String path;
    public ArrayList<Item> items = new ArrayList<>();

    public static class Item {
        public String path;

        public Item(String path) {
            this.path = path;
        }
    }
}
