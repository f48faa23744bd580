/*
 * Message with two long values; both constructors set dataType 24, and absent elements deserialize
 * as zero.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnAlive extends nnData {
    @Element(required = false)
    public long mValue;

    @Element(required = false)
    public long mExtra;
    public nnAlive() {
        dataType = 24;
    }

    public nnAlive(long value, long extra) {
        dataType = 24;
        mValue = value;
        mExtra = extra;
    }
}
