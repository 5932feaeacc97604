package video.player.music.opensubtitlelibrary.Models.Network;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The positional <param> elements of a call or a response, directly under <params>.
 */
@Root(name = "params")
public class Params {

    @ElementList(inline = true)
    public List<Param> mParams;

    public Params() { }

    public Params(List<Param> params) {
        this.mParams = params;
    }

    public List<Param> getParams() {
        return mParams;
    }
}
