/*
 * Message typed SEE reporting, for order mOrd, whether the user is viewing it; both elements are
 * optional and default to 0 and false.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 사용자가 주문메시지를 확인했을 때 상태를 전달하기 위한 그릇.
 */
@Root 
public class nnSee extends nnData {
    @Element(required=false)
    public int mOrd; 
    @Element(required=false)
    public boolean mSee;
    
    public nnSee() {
        dataType = nnType.SEE;
    }
    
    public nnSee( int nOrd, boolean bSee ) {
        dataType = nnType.SEE;
        mOrd = nOrd;
        mSee = bSee;

    }

}
