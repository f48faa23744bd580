package nn.srv;

import nn.com.assignInf;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * GS에서 고객이 주문내용 변경을 요청했을 때
 * 해당 GS로 전송되어야 하는 정보
 */
@Root
public class nrAskGsChange extends nrData {
    
    /**
     * 변경전 정보로 작성됨.
     */
    @Element(required=false) 
    public assignInf mAssign = null;
    
    /**
     * mTo and mFrom are required. mAssign and mMsg may be absent and then read as null.
     */
    @Element 
    public int mTo;
    
    @Element 
    public int mFrom;
    
    /**
     * 변경 요청시 met_buy에 적혀져있던 값. 버퍼 사용하면 안될 것 같음.
     * 일단 비워놓고 쓰는 방식으로 작업할 것. 
     */
    @Element(required=false) 
    public String mMsg;
    
    @SuppressWarnings("unused")
    public nrAskGsChange() {
        dataType = nnType.ASKGSCHANGE;
    }
 
    /**
     * Parameters come as from, then to, the reverse of the field declaration order.
     */
    public nrAskGsChange( int nFrom, int nTo, assignInf ai, String szMsg ) {
        dataType = nnType.ASKGSCHANGE;
        mAssign = ai;
        mTo = nTo;
        mFrom = nFrom;
        mMsg = szMsg;
    }
}
