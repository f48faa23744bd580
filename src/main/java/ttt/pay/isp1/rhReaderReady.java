package ttt.pay.isp1;

/**
 * 리더기가 준비되었을 때 발생하는 이벤트. 
 *
 */
public interface rhReaderReady {
	public void onReady();
}
