/*
 * Holds one store's identity, contact numbers, address and map position as read from the server's
 * store list. Every element is optional, so absent ones stay null or 0.
 */
package nn.com;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 가맹점 정보 (nrStoreList.mData).
 */
@Root
public class storeInf {
    @Element(required = false) public String mId;
    @Element(required = false) public String mName;
    @Element(required = false) public String mTel;
    @Element(required = false) public String mHp;
    @Element(required = false) public String mAddr;
    @Element(required = false) public String mGpsAddr1;
    @Element(required = false) public String mGpsAddr2;
    @Element(required = false) public double mLat;
    @Element(required = false) public double mLon;

    public storeInf() {
    }
}
