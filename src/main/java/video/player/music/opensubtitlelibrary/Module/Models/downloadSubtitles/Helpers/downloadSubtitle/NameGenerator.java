/*
 * Finds a file name not yet taken in the app's private files directory by adding a rising number
 * in front of the requested name.
 */
package video.player.music.opensubtitlelibrary.Module.Models.downloadSubtitles.Helpers.downloadSubtitle;

import android.content.Context;

import java.io.File;

public class NameGenerator {

    public static String generateUniqueFileName(Context context, String fileName) {

        String newFileName;

        int i = 1;
        newFileName = fileName;

        while (true) {

            File file = new File(context.getFilesDir(), newFileName);

            if (!file.exists()) {
                break;
            } else {
                // If movie.srt exists, the next names tried are 1.movie.srt, then 2.movie.srt,
                // until one is free.
                newFileName = String.valueOf(i) + '.' + fileName;
                i++;
            }
        }

        return newFileName;
    }
}
