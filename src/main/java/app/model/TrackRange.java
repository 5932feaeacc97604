/*
 * Serializable range record whose start and end indices default to -1 and whose five-slot values
 * array is paired with a separate count; only the indices have accessors.
 */
package app.model;

import java.io.Serializable;

public class TrackRange implements Serializable {
    public short startIndex = -1;
    public short endIndex = -1;
    public int[] values = new int[5];
    public int count;

    public short getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(short startIndex) {
        this.startIndex = startIndex;
    }

    public short getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(short endIndex) {
        this.endIndex = endIndex;
    }
}
