/*
 * Represents one address entry as a Simple XML record, either lot-based with dong and ri or
 * road-based with a road name. mIsDoro records which kind of constructor built it, and toString
 * renders the parts as one space-separated line.
 */
package nn.com;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class zipItemEx {
    @Element(required = false)
    public String mSido;
    @Element(required = false)
    public String mSigun;
    @Element(required = false)
    public String mUbmeon;

    @Element(required = false)
    public String mDoro;
    @Element(required = false)
    public boolean mIsDoro;

    @Element(required = false)
    public String mDong;
    @Element(required = false)
    public String mRi;

    @Element(required = false)
    public String mBunji;
    @Element(required = false)
    public String mBld;

    public zipItemEx() {
    }

    /**
     * The lot-based constructors leave mDoro null and set mIsDoro false, while the road-based ones
     * below leave mDong and mRi null and set it true.
     */
    public zipItemEx(String sido, String sigun, String ubmeon, String dong, String ri) {
        mSido = sido;
        mSigun = sigun;
        mUbmeon = ubmeon;
        mDong = dong;
        mRi = ri;
        mIsDoro = false;
    }

    public zipItemEx(String sido, String sigun, String ubmeon, String dong, String ri, String bunji, String bld) {
        mSido = sido;
        mSigun = sigun;
        mUbmeon = ubmeon;
        mDong = dong;
        mRi = ri;
        mBunji = bunji;
        mBld = bld;
        mIsDoro = false;
    }

    public zipItemEx(String sido, String sigun, String ubmeon, String doro) {
        mSido = sido;
        mSigun = sigun;
        mUbmeon = ubmeon;
        mDoro = doro;
        mIsDoro = true;
    }

    public zipItemEx(String sido, String sigun, String ubmeon, String doro, String bunji, String bld) {
        mSido = sido;
        mSigun = sigun;
        mUbmeon = ubmeon;
        mDoro = doro;
        mBunji = bunji;
        mBld = bld;
        mIsDoro = true;
    }


    @Override
    public String toString() {
        // Sido and sigun are always appended, even as the text null. A non-empty ri wins over
        // dong, and a non-null but empty dong still adds a lone space. Example: sido A, sigun B,
        // empty ubmeon, null ri, dong C and bunji 12 give A B C 12.
        return mSido + " " + mSigun + (mUbmeon != null && mUbmeon.length() > 0 ? " " + mUbmeon : "") + (mRi != null && mRi.length() > 0 ? " " + mRi : (mDong != null ? " " + mDong : ""))
                + (mDoro != null && mDoro.length() > 0 ? " " + mDoro : "") + (mBunji != null && mBunji.length() > 0 ? " " + mBunji : "") + (mBld != null && mBld.length() > 0 ? " " + mBld : "");
    }
}
