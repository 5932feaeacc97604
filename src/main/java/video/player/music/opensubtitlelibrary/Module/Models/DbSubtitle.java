/*
 * Parcelable record of a saved subtitle: its display name, language id, stored file name and the
 * hash of the movie it belongs to.
 */
package video.player.music.opensubtitlelibrary.Module.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class DbSubtitle implements Parcelable {

    public final String subtitleName;
    public final String languageId;
    public final String fileName;
    public final String movieHash;

    public DbSubtitle(String subtitleName, String languageId, String fileName, String movieHash) {
        this.subtitleName = subtitleName;
        this.languageId = languageId;
        this.fileName = fileName;
        this.movieHash = movieHash;
    }

    public static final Creator<DbSubtitle> CREATOR
            = new Creator<DbSubtitle>() {
        public DbSubtitle createFromParcel(Parcel in) {
            return new DbSubtitle(in);
        }

        public DbSubtitle[] newArray(int size) {
            return new DbSubtitle[size];
        }
    };

    /**
     * The read order must match the write order in writeToParcel, because all four fields are
     * strings and a mismatch would go unnoticed.
     */
    private DbSubtitle(Parcel in) {
        subtitleName = in.readString();
        languageId = in.readString();
        fileName = in.readString();
        movieHash = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtitleName);
        dest.writeString(languageId);
        dest.writeString(fileName);
        dest.writeString(movieHash);
    }
}
