/*
 * A subtitle language for the language spinner, shown and sorted by its name, with one constructor
 * for real languages and one for the combined "all" entry.
 */
package video.player.music.opensubtitlelibrary.Models.UserResult;

import android.content.Context;

import video.player.music.R;

public class SubtitleLanguage implements Comparable {
    public String name;
    public String code;

    @Override
    public String toString() {
        return name;
    }

    public SubtitleLanguage() {
    }

    /**
     * Builds the "all languages" entry: the name comes from the text_all string resource and code
     * is the comma-joined list of every language code, e.g. "eng,fre".
     */
    public SubtitleLanguage(String allLanguageCodes, Context context) {
        name = context.getString(R.string.text_all);
        code = allLanguageCodes;
    }

    @Override
    public int compareTo(Object other) {
        SubtitleLanguage otherLanguage = (SubtitleLanguage) other;

        return name.compareTo(otherLanguage.name);
    }
}
