/*
 * Message describing one cash operation on an order, with type, amount, comment, recipient, store
 * values, prepay and vbank flags, and registration and time strings. Both constructors set
 * dataType 58, and every element is optional.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class nnCashProc extends nnData {
    @Element(required = false)
    public int mOrd;

    @Element(required = false)
    public String mType;

    @Element(required = false)
    public int mMuch;

    @Element(required = false)
    public String mCmt;

    /**
     * mTo and mStoreId are written as CDATA sections, so their text is not escaped.
     */
    @Element(required = false, data = true)
    public String mTo;

    @Element(required = false)
    public String mStoreSeq;

    @Element(required = false, data = true)
    public String mStoreId;

    @Element(required = false)
    public boolean mPrePay;

    @Element(required = false)
    public boolean mVBank;

    @Element(required = false)
    public String mReg;

    @Element(required = false)
    public String mTime;

    public nnCashProc() {
        dataType = 58;
    }

    /**
     * Parameter order differs from field order, with storeSeq, storeId, to and cmt before the
     * flags, so positional callers must follow this list.
     */
    public nnCashProc(int ord, String type, int much, String storeSeq, String storeId, String to, String cmt, boolean prePay, boolean vbank, String reg, String time) {
        dataType = 58;

        mOrd = ord;
        mType = type;
        mMuch = much;
        mCmt = cmt;
        mTo = to;
        mStoreSeq = storeSeq;
        mStoreId = storeId;
        mPrePay = prePay;
        mVBank = vbank;
        mReg = reg;
        mTime = time;
    }

}
