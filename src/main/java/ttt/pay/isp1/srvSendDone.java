package ttt.pay.isp1;

/*
 * 서버에 데이터를 전송 완료했을 경우 호출되는 이벤트.
 */
public interface srvSendDone {
	public void onDone(boolean evt);
}
