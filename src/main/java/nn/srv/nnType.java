package nn.srv;

@SuppressWarnings("unused")
public class nnType {
    
    /**
     * Short string names for the numeric codes below. They are not final, so an assignment
     * anywhere changes the value every comparison uses.
     */
    public static String sLOGIN = "LG"; //!< 대문자와 맞춰서 사용.
    public static String sREQ = "RQ"; //!< 대문자와 맞춰서 사용.
    public static String sASSIGN = "AS"; //!< 대문자와 맞춰서 사용.
    public static String sDONE = "DN"; //!< 대문자와 맞춰서 사용.
    public static String sORD = "ORD"; //!< 대문자와 맞춰서 사용.
    public static String sESTM = "ES"; //!< 대문자와 맞춰서 사용.
    public static String sNEW = "NW"; //!< 대문자와 맞춰서 사용.
    public static String sADDREDIT = "AE"; //!< 대문자와 맞춰서 사용.
    public static String sADDRREQ = "AR"; //!< 대문자와 맞춰서 사용.
    public static String sREMAIN = "RM"; //!< 대문자와 맞춰서 사용.
    public static String sCON = "CN"; //!< 대문자와 맞춰서 사용.
    public static String sRELOGIN = "RLG"; //!< 대문자와 맞춰서 사용.
    public static String sNOTICE = "NOT"; //!< 대문자와 맞춰서 사용.
    public static String sCHGSTATE = "CST"; //!< 대문자와 맞춰서 사용.
    public static String sCANCEL = "CC"; //!< 대문자와 맞춰서 사용.
    public static String sGSCHANGE = "GCH"; //!< 대문자와 맞춰서 사용.
    public static String sASKGSCHANGE = "GCA"; //!< 대문자와 맞춰서 사용.
    public static String sASKASSIGN = "AAS"; //!< 대문자와 맞춰서 사용.
    
    /**
     * Numeric codes stored in dataType. Each value must stay unique across this class, because
     * nnReq also puts Req codes into dataType.
     */
    public static final int LOGIN = 1;  //!< 로그인 처리 (아이디 암호 포함)
    public static final int REQ = 2;    //!< 각종 리스트요청 등. 
    public static final int ASSIGN = 3; //!< 주문배정 관련 
    public static final int ORD = 4;    //!< 실제 주문서 
    public static final int DONE = 5;   //!< 주문서 처리완료 처리. 
    public static final int ESTM = 6;   //!< 예상 배달 시간 요구 
    public static final int ADDRREQ = 7;//!< 주소 정보 요구
    public static final int ADDREDIT = 8; //!< 주소 업데이트 
    public static final int REMAIN = 9; //!< 핸드폰 잔액이 얼마 남지 않음
    public static final int CON = 10; //!< 로그인 후 커넥션 유지를 위한 패킷 
    public static final int NEW = 11; //!< 신규 주문생성 
    public static final int RELOGIN = 12; //!< 주문처리중 로그인날라감 재로그인 처리  
    public static final int NOTICE = 13; //!< BP와 GS에서 주고받아야하는 일반적인 메시지들
    public static final int CANCEL = 14; //!< 주문 취소처리(GS주문중에 BP가 취소처리하고 BP가 주문을 거부하는 경우) 
    public static final int ASKGSCHANGE = 15; //!< 주문내용 변경 요청 안내.
    public static final int GSCHANGE = 16; //!< GS변경폰에서 실제로 주문변경하는 과정.
    public static final int CHGSTATE = 17; //!< 특정주문에 대한 상태변화 요청
    public static final int ASKASSIGN = 18; //!< 배정요청을 보냄. 
    public static final int MSGREQ = 19; //!< 오프라인 메시지 요구.  
    public static final int OFMSG = 20; //!< 오프라인 메시지 정보.
    public static final int ANSWER = 21; //!< 사용자의 특정 질문에 대한 답변.
    public static final int PW = 22; //!< 사용자의 구글 Token 전송.
    public static final int GSTPAY = 23; //!< 사용자 결제할 GS샵 요청
    public static final int ALIVE = 24; //!< 알맹이.
    public static final int PPAYREQ = 25; //!< 선불결제 요청.
    public static final int CARDPAY = 26; //!< GS상 로컬 결제 요청/응답
    public static final int ORDPRICE = 27; //!< GS상에서 최종 요청
    public static final int ASCANCEL = 28; //!< 배달원이 사용자에게 서비스센터 취소처리 요청.... 사용안하는지도...
    public static final int PICKUP = 29; //!< 픽업 안내 및 전문결제.
    public static final int CDAUTHINFO = 30; //!< 카드용 권한정보 (사업자, 밴 정보와 전문 요청에 필요한 정보들)
    public static final int CDSTOREINFO = 31; //!< 카드 결제 완료 후 사용자의 서명 데이터를 받아서 BP에게 전송.
    public static final int CFG = 32; //!< 설정정보를 전송받기 위한 정의.
    public static final int LOC = 33; //!< 위치 전송 
    public static final int STOPGPS = 34; //!< GPS 중지 안드전용
    public static final int STARTGPS = 35; //!< GPS 시작 안드전용
    public static final int ASKASSIGNCANCEL = 36; //!< 배정시간 미응답 취소안내
    public static final int CHECKRECV = 37; //!< 수신 확인용 패킷
    public static final int ORDDELAY = 38; //!< 사용자가 결제하러 가기 위해 배달지연을 희망하는 경우 시간정보 전달.
    public static final int CRMSG = 39; //!< 고객센터 메시지 클라이언트와 채팅에 사용.
    public static final int OFCSTATE = 40; //!< BP점장의 상태변경 관련 
    public static final int LOGOUT = 41; //!< 로그아웃 요청. 주문확인 밀리는 시간까지 로그아웃을 유예함.
    public static final int CDAUTHINFO2 = 42; //!< 카드용권한정보 (인증에 필요한 정보만) 
    public static final int CDSTOREINFO2 = 43; //!< 카드 결제를 위한 정보값. BP에 요청을 보낸다.
    public static final int LOOKUP = 44; //!< 주문서 존재여부를 조회함.
    public static final int WORK = 45; //!< 업무 오프 온 (일마감) 
    public static final int PPAYCANCEL = 46; //!< 결제 정보 회수요구.
    public static final int ALLAS = 47; //!< 고객센터에서 트랙킹 용도용 주문정보 제공.
    public static final int RECEIPT = 48; //!< 영수증 관련 
    public static final int POLICYINFO = 49; //!< 정책 (최대배달건수, 서비스시작시간 등)
    public static final int MODIFY = 50; //!< 주문내용 변경에 대한 결과값
    public static final int EDITCALL = 51; //!< 정정배달용 최근 구매내용 리스트
    public static final int CHKLASTCD = 52; //!< 최근 카드 승인정보 체크
    public static final int CDSTOREINFO3 = 53; //!< BP가 받은 카드정보를 TCMD로 보냄. 그걸로 처리 (원 TCMD방식)
    public static final int CDAUTHINFO3 = 54; //!< 카드 정보 주는중에 ACK온 경우 응답 패킷.
    public static final int CDAUTHRETRY = 55; //!< 기승인 데이터를 대상으로 재시도하는 부분.
    public static final int STORELIST = 56; //!< Request Store List(Business Place) to server when account binding.
    public static final int CALLEDIT = 57; //!< 결제하러갔을 때 처리함.
    public static final int CASHPROC = 58; //!< 현금결제에 대한 결과처리 메시지를 처리한다.
    public static final int CANCELDONE = 59; //!< 결제 후 요청한 주문 취소에 대한 결과를 전달함.
    public static final int SEE = 60;       //!< 사용자가 PickupPaused 상태의 주문내용을 열람중일 때
    public static final int PTDELAY = 61;   //!< ppMap을 BP쪽에 전송해서 처리하기 위함임.
    /**
     * New codes continue at 63. Codes from 100 up would collide with Req codes, which share
     * dataType.
     */
    public static final int MACRO = 62;     //!< 매크로 (현재는 계좌번호만 확인함)
    
    /**
     * A separate block starting at 200, clear of the 1 to 62 message codes and the 100 to 102 Req
     * codes.
     */
    public static final int BK_RECTACCNT = 200;
    public static final int BK_CONFIRMACCNT = 201;
    public static final int BK_CONFIRMACCNTBALANCE = 202;
    public static final int BK_CANCELSEND = 203;
    
    /**
     * Codes used only by nnReq, whose constructor compares the strings exactly.
     */
    public static class Req {
        public static String sORDLIST = "ORDLIST"; //!< 주문리스트 요청.
        public static String sDELIVERY = "DELIVERY"; //!< "수령" 명령.
        public static String sCOMPLETE="COMPLETE"; //!< "완료" 명령.
        
        /**
         * COMPLETE is 101 and DELIVERY is 102, so the numbering does not follow declaration order.
         * Never renumber by position.
         */
        public static final int ORDLIST = 100; //!< ORDLIST
        public static final int DELIVERY = 102; //!< 수령
        public static final int COMPLETE = 101; //!< 완료         
    }
}
