/*
 * Holds one address record read from XML, with lot-based parts, road-name fields, coordinates and
 * a sequence number, and builds display strings from the lot-based parts.
 */
package gps.htong;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class aiItem {
	@Element(required = false, name="sido")
	public String mSido;
	@Element(required = false, name="gugun")
	public String mGuGun;
	@Element(required = false, name="dong")
	public String mDong;
	@Element(required = false, name="bunji")
	public String mBunji;
	@Element(required = false, name="multi")
	public String mMulti;
	@Element(required = false, name="building")
	public String mBuilding;
	
	@Element(required = false, name="jbAddr")
	public String mAddr;
	@Element(required = false, name="dorono")
	public String mDoroNo;
	
	@Element(required = false, name="doro")
	public String mDoro;
	@Element(required = false, name="newAddr")
	public String mNewAddr;
	@Element(name = "lat", required = false)
	public double mLat;
	@Element(name = "lon", required = false)
	public double mLon;
	@Element(name = "custom", required = false)
	public boolean mCustom;
	@Element(name = "seq", required = false)
	public long mSeq;
	
	//시도 구군 동 번지
	public String jibunAddr()
	{
		// A null part is concatenated as the text "null", so a missing dong gives a string such as
		// "A B null 12".
		return mSido + " " +mGuGun + " " + mDong + " " + mBunji; 
	}
	
	public String toString()
	{
		// The building name is appended after a space only when it is non-null and non-empty;
		// otherwise the result equals jibunAddr().
		return mSido + " " +mGuGun + " " + mDong + " " + mBunji + 
				((mBuilding != null && mBuilding.length() > 0 ) ? " "+ mBuilding : "");
	}
}
