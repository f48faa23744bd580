/*
 * Message naming one order by mOrd, tagged dataType 28 by both constructors.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnAsCancel extends nnData {
    @Element(required = false)
    public int mOrd;

    public nnAsCancel() {
        dataType = 28;
    }

    public nnAsCancel(int ord) {
        dataType = 28;
        mOrd = ord;
    }
}
