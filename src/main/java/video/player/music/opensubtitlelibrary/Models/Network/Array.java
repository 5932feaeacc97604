/*
 * XML-RPC array wrapper that holds the single data element whose children are the array's values,
 * mirroring the array/data nesting.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;

public class Array {

    @Element(name = "data")
    public Data mData;

    public Array() { }

    public Array(Data data) {
        this.mData = data;
    }

    public Data getData() {
        return mData;
    }

    public void setData(Data mData) {
        this.mData = mData;
    }

}
