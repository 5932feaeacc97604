/*
 * Holds an array's values. The inline list maps repeated value elements directly under data, and
 * required=false lets an empty array parse with a null list.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class Data {

    @ElementList(required = false, inline = true)
    public List<Value> mValues;

    public Data() { }

    public Data(List<Value> values) {
        this.mValues = values;
    }

    public List<Value> getValues() {
        return mValues;
    }

    public void setValues(List<Value> mValues) {
        this.mValues = mValues;
    }

}
