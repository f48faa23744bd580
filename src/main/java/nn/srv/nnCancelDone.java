/*
 * Message naming one order by mSeq, tagged dataType 59 by both constructors.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnCancelDone extends nnData {
    @Element(required = false)
    public int mSeq;

    public nnCancelDone() {
        dataType = 59;
    }

    public nnCancelDone(int seq) {
        dataType = 59;
        mSeq = seq;
    }
}
