/*
 * Simple XML converter that reads a node's text as a Double and writes a Double back as
 * whole-number text.
 */
package video.player.music.opensubtitlelibrary.Network.MethodBodyGenerator;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Utility converter just to convert to and from a double.
 */
public class DoubleConverter implements Converter {

    @Override
    public Object read(InputNode node) throws Exception {
        return Double.valueOf(node.getValue());
    }

    @Override
    public void write(OutputNode node, Object value) throws Exception {
        // The cast to long drops the fraction toward zero, so 3.7 is written as 3 and -2.9 as -2.
        long data = (long) ((Double) value).doubleValue();
        node.setValue(String.valueOf(data));
    }

}
