/*
 * Message carrying a boolean answer with an askType for an order, tagged dataType 21 by both
 * constructors.
 */
package nn.srv;

import nn.com.askType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnAnswer extends nnData{
    @Element(required = false)
    public String Msg;

    /**
     * Ans and Ord lack required=false, so Simple XML rejects input missing either; the constructor
     * leaves Msg null.
     */
    @Element
    public boolean Ans;

    @Element(required = false)
    public askType Type;

    @Element
    public int Ord;

    public nnAnswer() {
        dataType = 21;
    }

    public nnAnswer(boolean ans, askType type, int ord) {
        dataType = 21;
        Ans = ans;
        Type = type;
        Ord = ord;
    }
}
