/*
 * Describes the movie that subtitles are searched for, and is passed as a Parcelable Intent extra
 * to the download screen; the hash and byte size go into the search request.
 */
package video.player.music.opensubtitlelibrary.Module.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class CurrentMovie implements Parcelable {
    public final String movieHash;
    public final String movieName;
    public final Double byteSize;

    public CurrentMovie(String movieHash, String movieName, Double byteSize) {
        this.movieHash = movieHash;
        this.movieName = movieName;
        this.byteSize = byteSize;
    }

    public static final Creator<CurrentMovie> CREATOR
            = new Creator<CurrentMovie>() {
        public CurrentMovie createFromParcel(Parcel in) {
            return new CurrentMovie(in);
        }

        public CurrentMovie[] newArray(int size) {
            return new CurrentMovie[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other would put values in the wrong fields.
     */
    private CurrentMovie(Parcel in) {
        movieHash = in.readString();
        movieName = in.readString();
        byteSize = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(movieHash);
        dest.writeString(movieName);
        // writeDouble takes a primitive, so a null byteSize is unboxed here and throws
        // NullPointerException.
        dest.writeDouble(byteSize);
    }
}
