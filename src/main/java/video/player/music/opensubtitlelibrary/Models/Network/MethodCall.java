/*
 * Root of an outgoing XML-RPC request, serialized as methodCall with the remote method name
 * followed by its params.
 */
package video.player.music.opensubtitlelibrary.Models.Network;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "methodCall")
public class MethodCall {

    @Element(name = "methodName")
    public String mMethodName;

    @Element(name = "params")
    public Params mParams;

    /**
     * The only constructor takes both parts, so the name and params must be known when the request
     * is built.
     */
    public MethodCall(String method, Params params) {
        this.mMethodName = method;
        this.mParams = params;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public Params getParams() {
        return mParams;
    }

    public void setMethodName(String methodName) {
        this.mMethodName = methodName;
    }

    public void setParams(Params mParams) {
        this.mParams = mParams;
    }

}
