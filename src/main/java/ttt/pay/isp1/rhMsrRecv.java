/*
 * Callback interface whose single method receives two strings, Tred1 and Tred2.
 */
package ttt.pay.isp1;

public interface rhMsrRecv {
	public void onRecv(String Tred1, String Tred2);
}
