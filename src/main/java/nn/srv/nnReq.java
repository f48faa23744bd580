/*
 * Request message whose code is picked from a text command name.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 요청..
 */
@Root
public class nnReq extends nnData {
    @Element public int REQ;
    
    /**
     * Leaves dataType unset and REQ at 0.
     */
    public nnReq() {
    }
    
    /**
     * A matching Req name sets both fields to its code, e.g. COMPLETE gives 101; an unknown name
     * leaves them unset, and a null szREQ throws NullPointerException.
     */
    public nnReq( String szREQ, String szParam ) {
        if( szREQ.equals( nnType.Req.sORDLIST ) ) {
            dataType = nnType.Req.ORDLIST;
            REQ = nnType.Req.ORDLIST;
        } else if ( szREQ.equals( nnType.Req.sCOMPLETE ) ) {
            dataType = nnType.Req.COMPLETE;
            REQ = nnType.Req.COMPLETE;
        } else if ( szREQ.equals( nnType.Req.sDELIVERY ) ) {
            dataType = nnType.Req.DELIVERY;
            REQ = nnType.Req.DELIVERY;
        }
    }
}
