/*
 * Records one card authorization result for Simple XML exchange: number, date, integer total, mVan
 * and mIsName values, payment type, receipt number and five mUdf strings. The three constructors
 * set progressively more fields and leave the rest null.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class cdAuthItem {
    @Element(required = false)
    public String mNo;
    @Element(required = false)
    public String mDate;
    @Element(required = false)
    public int mTotal;
    @Element(required = false)
    public String mVan;
    @Element(required = false)
    public String mIsName;
    @Element(required = false)
    public String mPaymentType; // 결제타입
    @Element(required = false)
    public String mRcptNo;

    @Element(required = false)
    public String mUdf1;

    @Element(required = false)
    public String mUdf2;

    @Element(required = false)
    public String mUdf3;

    @Element(required = false)
    public String mUdf4;

    @Element(required = false)
    public String mUdf5;


    public cdAuthItem() {
    }

    /**
     * Leaves mRcptNo and mUdf1 to mUdf5 null; the ins argument is stored in mIsName.
     */
    public cdAuthItem(String no, String date, int total, String van, String ins, String paymentType) {
        mNo = no;
        mDate = date;
        mTotal = total;
        mVan = van;
        mIsName = ins;
        mPaymentType = paymentType;
    }

    /**
     * Adds the receipt number; the mUdf fields stay null.
     */
    public cdAuthItem(String no, String date, int total, String van, String ins, String paymentType, String rcptNo) {
        mNo = no;
        mDate = date;
        mTotal = total;
        mVan = van;
        mIsName = ins;
        mPaymentType = paymentType;
        mRcptNo = rcptNo;
    }

    public cdAuthItem(String no, String date, int total, String van, String ins, String paymentType, String rcptNo, String udf1, String udf2, String udf3, String udf4, String udf5) {
        mNo = no;
        mDate = date;
        mTotal = total;
        mVan = van;
        mIsName = ins;
        mPaymentType = paymentType;
        mRcptNo = rcptNo;
        mUdf1 = udf1;
        mUdf2 = udf2;
        mUdf3 = udf3;
        mUdf4 = udf4;
        mUdf5 = udf5;
    }
}
