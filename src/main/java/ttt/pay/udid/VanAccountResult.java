/*
 * A callback interface that receives a VanResultData.
 */
package ttt.pay.udid;

public interface VanAccountResult {  // 가맹점-VAN전문전송 결과
	public void vanResult(VanResultData resultData);
}
