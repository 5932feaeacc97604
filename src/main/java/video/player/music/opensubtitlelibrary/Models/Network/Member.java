/*
 * One named entry of an XML-RPC struct, pairing the name element with its value; the callbacks
 * match on the name and read the string inside the value.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "member")
public class Member {

    @Element(name = "name")
    public String mName;

    @Element(name = "value")
    public Value mValue;

    /**
     * Needed by the XML deserializer.
     */
    public Member() { }

    public Member(String name, Value value) {
        this.mName = name;
        this.mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Value getValue() {
        return mValue;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setValue(Value mValue) {
        this.mValue = mValue;
    }
}
