/*
 * Holds one card sales slip (store, terminal, card, approval and amount details) and turns itself
 * into XML text through Simple's Persister. Passing the slip as that string lets another screen
 * rebuild it by reading the XML back.
 */
package nn.com;

import java.io.StringWriter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * 카드 매출 전표 (nrReceipt.mItems). toString은 XML이며 ReceiptActivity가 다시 읽는다.
 */
@Root
public class receipt {
    @Element(required = false) public String mStName;		// 가맹점명
    @Element(required = false) public String mStBizId;	// 사업자번호
    @Element(required = false) public String mStCeo;
    @Element(required = false) public String mStTel;
    @Element(required = false) public String mStAddr;
    @Element(required = false) public String mMmNo;		// 가맹점번호
    @Element(required = false) public String mMmCat;		// 단말기번호
    @Element(required = false) public String mUdId;
    @Element(required = false) public String mAcName;		// 매입사
    @Element(required = false) public String mIsName;		// 발급사
    @Element(required = false) public String mCardNo;
    @Element(required = false) public String mAuthNo;
    @Element(required = false) public String mAuthTime;
    @Element(required = false) public String mHal;		// 할부
    /**
     * The amount is the only numeric field, so it reads as 0 rather than null when the server
     * omits it.
     */
    @Element(required = false) public int mTotal;
    @Element(required = false) public String mPayment;	// "2": 승인취소
    @Element(required = false) public String mVanInfo;

    public receipt() {
    }

    /**
     * Returns the XML form, or null when writing fails.
     */
    @Override
    public String toString() {
        try {
            // The StringWriter collects the whole document in memory before it is returned as one
            // string.
            StringWriter sw = new StringWriter();
            // A new Persister on each call keeps toString free of shared state, so slips can be
            // written from any thread.
            new Persister().write(this, sw);
            return sw.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
