/*
 * Holds the inputs for one card request: company number, TID, card value, price, instalment, trace
 * and signature bytes.
 */
package ttt.pay.udid;

public class VanRequestData {
	/**
	 * Stays 0 unless setHalbu is called, since the constructor does not take it.
	 */
	private int halbu=0;
	private int price=0;
	/**
	 * Defaults to 0 until setTrace is called.
	 */
	private long trace;
	private String companyNum;
	private String tid;
	private String cardVal;
	/**
	 * Package-private. The setter stores the caller's array reference, so later changes to that
	 * array show through getSignBytes.
	 */
	byte[] signBytes;
	
	public VanRequestData(String companyNum, String tid, String cardVal, int price)
	{
		this.companyNum = companyNum;
		this.tid = tid;
		this.cardVal = cardVal;
		this.price = price;
	}

	public String getCompanyNum() {
		return companyNum;
	}

	/**
	 * Strips hyphens, so "12-34" is stored as "1234". The constructor stores companyNum exactly as
	 * given.
	 */
	public void setCompanyNum(String companyNum) {
		this.companyNum = companyNum.replaceAll("-", "");	
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCardVal() {
		return cardVal;
	}

	public void setCardVal(String cardVal) {
		this.cardVal = cardVal;
	}

	public int getHalbu() {
		return halbu;
	}

	public void setHalbu(int halbu) {
		this.halbu = halbu;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public long getTrace() {
		return trace;
	}

	public void setTrace(long trace) {
		this.trace = trace;
	}

	public byte[] getSignBytes() {
		return signBytes;
	}

	public void setSignBytes(byte[] signBytes) {
		this.signBytes = signBytes;
	}

}
