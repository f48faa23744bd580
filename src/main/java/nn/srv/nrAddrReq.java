package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주소 요청에 대한 응답 패킷.
 */
@Root
public class nrAddrReq extends nrData {
 
    /**
     * RESULT and mSeq are required. The meaning of the optional fields below depends on RESULT.
     */
    @Element 
    public boolean RESULT = false;
    
    @Element 
    public int  mSeq = 0;
    
    /**
     * RESULT가 false인 경우 오류 메시지.
     */
    @Element(required=false) 
    public String  mAddr = null;
    
    /**
     * RESULT가 true일 때 배정된 고객센터 주소(메일)
     */
    @Element(required=false) 
    public String  mGs;
    
    /**
     * RESULT가 true일 때 배정된 고객센터 주소(번호)
     */
    @Element(required=false) 
    public int mGsSeq;
    
    public nrAddrReq() {
        dataType = nnType.ADDRREQ;
    }
    
    /**
     * 생성자
     * @param bRsult     결과 성공 유무
     * @param nSeq       주문번호
     * @param szAddr     생성된 주문번호에 대응되는 주소. (오류인 경우 오류메시지)
     * @param szGs       주소와 매칭된 고객센터 주소 (오류인 경우 null)
     * @param nGsSeq     보낼 고객센터 계정의 구분값 (안드쪽에서 처리해야함)
     */
    public nrAddrReq( boolean bRsult, int nSeq, String szAddr, String szGs, int nGsSeq ) {
        // mAddr holds the address on success and the error text on failure, so check RESULT before
        // using it.
        dataType = nnType.ADDRREQ;
        RESULT = bRsult;
        mSeq = nSeq;
        mAddr = szAddr;
        mGs = szGs;
        mGsSeq = nGsSeq;
    }
}
