package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 주문 배정 결과 패킷.
 */
@Root
public class nrAssign extends nrData {
    
    /**
     * Every field is optional, so an absent element leaves the defaults: RESULT false, ORDER zero,
     * HIDE false.
     */
    @Element(required=false) 
    public boolean RESULT = false;
    
    @Element(required=false) 
    public int ORDER = 0;

    @Element(required=false) 
    public boolean HIDE = false;  //모습을 감출것인가.
    
    @Element(required=false) 
    public String ASTIME = null; //선점 시간 
    
    /**
     * RESULT가 false인 경우 오류 메시지
     */
    @Element(required=false) 
    public String MSG = null; 
    
    /**
     * RESULT가 true일 때 배정된 배달원의 아이디.
     */
    @Element(required=false) 
    public String USER;
    
    public nrAssign() {
        dataType = nnType.ASSIGN;
    }
    
    /**
     * 생성자
     * @param bRsult 결과 성공 유무
     * @param nOrder 주문번호
     * @param szTime 배정된 배달원의 아이디 (USER)
     * @param bHIDE 보내야 하는 BP계정에서 주문을 숨겨야 하면 true
     * @param szASTIME 선점시 보내야 하는 시간
     * @param szMsg 타겟 BP로 보내야 하는 메시지 (취소인 경우엔 이 메시지를 보내야 함)
     */
    public nrAssign( boolean bRsult, int nOrder, String szTime, boolean bHIDE, String szASTIME, String szMsg ) {
        // szTime is stored in USER, not ASTIME. szASTIME carries the time.
        dataType = nnType.ASSIGN;
        RESULT = bRsult;
        ORDER = nOrder;
        USER = szTime;
        HIDE = bHIDE;
        ASTIME = szASTIME;
        MSG = szMsg;
    }
}
