/*
 * Wraps a single value as one param element of an XML-RPC request or reply; its value element is
 * required when parsing.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "param")
public class Param {

    @Element(name = "value")
    public Value mValue;

    public Param() { }

    public Param(Value mValue) {
        this.mValue = mValue;
    }

    public Value getValue() {
        return mValue;
    }

    public void setValue(Value mValue) {
        this.mValue = mValue;
    }

}
