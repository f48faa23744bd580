/*
 * State change message typed CHGSTATE carrying an order number, a changeState value and an on/off
 * flag.
 */
package nn.srv;

import nn.com.changeState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 *@brief GS에서 보내온 상태변화 정보에 대응하기 위함.
 */
@Root 
public class nnStateChange extends nnData {
    /**
     * All three elements are required, so XML lacking any of them fails to parse.
     */
    @Element
    public int mOrder;
    @Element
    public changeState mState; 
    @SuppressWarnings("unused")
    @Element
    public boolean mOnOff; 
    
    @SuppressWarnings("unused")
    public nnStateChange() {
        dataType = nnType.CHGSTATE; 
    }

    public nnStateChange( int nOrder, changeState ns, boolean bOnOff ) {
        dataType = nnType.CHGSTATE; 
        mOrder = nOrder;
        mState = ns;
        mOnOff = bOnOff;
    }
}
