/*
 * Root of an XML-RPC reply; its params element holds the returned values.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "methodResponse")
public class MethodResponse {

    @Element(name = "params")
    public Params mParams;

    public Params getParams() {
        return mParams;
    }

    public void setParams(Params mParams) {
        this.mParams = mParams;
    }
}
