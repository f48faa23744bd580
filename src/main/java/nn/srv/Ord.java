/*
 * Carries one delivery order as a Simple XML record, holding route, contacts, payment flags, GPS
 * destination parts, coordinates and a list of crMsg messages. The long constructor fills most
 * fields, but CNT, CRHP, CRNAME, PRICE, DONETIME, REG, CHARGE and the three changeState fields
 * keep their field defaults there. addCrMsg and lastStMsg maintain and read the message list, and
 * fullDestAddr and canSee answer display questions. getPayChange compares the CARD flag with the
 * CHARGE state to tell whether the payment method differs from the recorded one.
 */
package nn.srv;

import java.util.ArrayList;
import java.util.List;

import nn.com.changeState;
import nn.com.crMsg;
import nn.com.crMsgType;
import nn.com.payState;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Root

public class Ord {
    @Element(required = false)
    public int CHARGEMONEY;

    /**
     * Numeric form of SEQ, filled by the constructor through Integer.parseInt.
     */
    @Element(required = false)
    public int nSEQ;

    @Element(required = false)
    public String SEQ;

    @Element(required = false)
    public String CNT;

    @Element(data = true, required = false)
    public String FROM;

    @Element(data = true, required = false)
    public String TO;

    @Element(required = false)
    public String CRHP;

    @Element(data = true, required = false)
    public String CRNAME;

    @Element(required = false)
    public int ADDRSEQ;

    @Element(required = false)
    public String FROMADDR;

    @Element(required = false)
    public String FROMHP;

    @Element(required = false)
    public String FROMTEL;

    @Element(required = false)
    public String TOTEL;

    /**
     * Filled from the constructor's fee argument.
     */
    @Element(required = false)
    public int WAIT = 0;

    @Element(required = false)
    public boolean CARD = false;

    @Element(required = false)
    public changeState PICKUP = changeState.none;

    @Element(required = false)
    public changeState READY = changeState.none;

    @Element(required = false)
    public changeState DELIVERY = changeState.none;

    @Element(required = false)
    public String DONETIME;

    @Element(data = true, required = false)
    public String MSG = null;

    @Element(required = false)
    public String BIZID;

    @Element(required = false)
    public String ASTIME;
    @Element(required = false)
    public int PRICE;

    @Element(required = false)
    public String PICKUPTIME;
    @Element(required = false)
    public String GSARRIVE;

    @Element(required = false)
    public String REG;

    @Element(required = false)
    public boolean PACK = false;

    @Element(required = false)
    public payState CHARGE = payState.none;

    @Element(required = false)
    public boolean PPAY = false;

    @Element(required = false)
    public long PAY;

    @Element(required = false)
    public boolean PAYORD = false;

    @Element(required = false)
    public String mGpsSido;

    @Element(required = false)
    public String mGpsGuGun;

    @Element(required = false)
    public String mGpsDong;

    @Element(required = false, data = true)
    public String mGpsBunji;

    @Element(required = false, data = true)
    public String mGpsDetail;

    @Element(required = false, data = true)
    public String mNewAddr;

    @Element(required = false)
    public double mDist;

    @Element(required = false)
    public double mGstLon;

    @Element(required = false)
    public double mGstLat;

    @Element(required = false)
    public double mStoreLon;

    @Element(required = false)
    public double mStoreLat;

    @Element(required = false)
    public String mSeeTime;

    @Element(required = false)
    public int mSeeGs;

    @Element(required = false)
    public int mGsCash;

    /**
     * Written as CDATA elements; stays null until the constructor or addCrMsg supplies a list.
     */
    @ElementList(required = false, data = true)
    public List<crMsg> mCrMsg;

    @Element(required = false)
    public boolean mOnPay;

    @Element(required = false)
    public String mOfcName;

    @Element(required = false)
    public String mOfcSeq;

    @Element(required = false)
    public String mVanInfo;

    @Element(required = false)
    public String mPapId;

    @Element(required = false)
    public String mPikupEstm;

    @Element(required = false)
    public String mBizpayId;

    @Transient
    public boolean mHide;

    @Element(required = false)
    public int mStoreCash;

    @Element(required = false)
    public String FROMSEQ;

    @Element(required = false)
    public String FROMID;

    @Element(required = false)
    public String mB2B;

    @Element(required = false)
    public boolean mPrePay;

    @Element(required = false)
    public boolean mVBank;

    public Ord() {
    }

    /**
     * seq must be a decimal integer string, because Integer.parseInt runs first and throws
     * NumberFormatException before any field is set. aMsg is stored by reference, so later
     * addCrMsg calls also change the caller's list. ofcId is stored in mOfcName and hpTo in TOTEL.
     */
    public Ord(String seq, String from, String to, int fee, int addrSeq, String departAddr, String hpFrom, String telFrom, String hpTo, boolean payOrd, String bizId, String asTime, String pickupTime, String gsArrive, long pay, String sido, String gugun, String dong, String bunji, String detail, String newAddr, double dist, double glon, double glat, double slon, double slat, List<crMsg> aMsg, boolean onPay, String ofcId, String ofcSeq, String vanInfo, boolean bPay, String papId, String ordEst, String payId, int gsCash, int sCash, String fromSeq, String fromId, String b2b,boolean prePay, boolean vbank) {
        nSEQ = Integer.parseInt(seq);
        SEQ = seq;
        FROM = from;
        TO = to;

        WAIT = fee;

        ADDRSEQ = addrSeq;

        FROMADDR = departAddr;
        FROMTEL = telFrom;
        FROMHP = hpFrom;
        TOTEL = hpTo;
        PAYORD = payOrd;
        BIZID = bizId;
        ASTIME = asTime;

        PICKUPTIME = pickupTime;
        GSARRIVE = gsArrive;

        PAY = pay;

        mGpsSido = sido;
        mGpsGuGun = gugun;
        mGpsDong = dong;
        mGpsBunji = bunji;
        mGpsDetail = detail;

        mDist = dist;
        mGstLon = glon;
        mGstLat = glat;
        mStoreLon = slon;
        mStoreLat = slat;

        mNewAddr = newAddr;

        mCrMsg = aMsg;

        mOnPay = onPay;
        mOfcName = ofcId;
        mOfcSeq = ofcSeq;
        mVanInfo = vanInfo;
        PPAY = bPay;
        mPapId = papId;
        mPikupEstm = ordEst;
        mBizpayId = payId;
        mGsCash = gsCash;
        mStoreCash = sCash;

        FROMSEQ = fromSeq;
        FROMID = fromId;

        mB2B = b2b;
        mPrePay = prePay;
        mVBank = vbank;
    }

    @Override
    public String toString() {
        return FROM + " - " + TO + " - " + CNT;
    }

    /**
     * Appends msg unless it is null or a message with the same mSeq (compared with ==) is already
     * present. The list is created on first use, and the duplicate check is a linear scan.
     */
    public void addCrMsg(crMsg msg) {
        if (msg == null)
            return;

        if (mCrMsg == null)
            mCrMsg = new ArrayList<crMsg>();

        for (crMsg cmsg : mCrMsg) {
            if (cmsg.mSeq == msg.mSeq)
                return;
        }
        mCrMsg.add(msg);
    }

    /**
     * Walks the list from its newest end and returns the text of the last st2cr message. Returns
     * null when the list is null or empty, or when it holds no such message.
     */
    public String lastStMsg() {
        if (mCrMsg != null) {
            for (int i = mCrMsg.size() - 1; i >= 0; i--) {
                crMsg msg = mCrMsg.get(i);
                if (msg.mType == crMsgType.st2cr)
                    return msg.mMsg;
            }
        }
        return null;
    }

    /**
     * Returns null unless mGpsBunji is non-empty. Dong is skipped only when null, while sido and
     * gugun are joined as they are. Example: sido S, gugun G, null dong and bunji 7 give S G 7.
     */
    public String fullDestAddr() {
        if (mGpsBunji != null && mGpsBunji.length() > 0)
            return mGpsSido + " " + mGpsGuGun + (mGpsDong != null ? " " + mGpsDong : "") + " " + mGpsBunji;
        return null;
    }

    /**
     * An mSeeGs of 0 lets any user see the order; otherwise only the user whose seq equals it can.
     */
    public boolean canSee(int userSeq) {
        return mSeeGs == 0 || mSeeGs == userSeq;
    }

    public enum payChange {none, toCash, toCard}

    ;

    /**
     * An order with mOnPay set never reports a change. For a completed order (non-empty DONETIME),
     * CARD true with CHARGE not card gives toCash, and CARD false with CHARGE card gives toCard.
     * The final check returns toCard for any order with CARD false and CHARGE card, so toCash can
     * only come from a completed order. For example, CARD true, CHARGE none and no DONETIME give
     * none.
     */
    public payChange getPayChange() {
        if (mOnPay)
            return payChange.none;
        if (DONETIME != null && DONETIME.length() > 0) // 완료된 오더
        {
            if (CARD) {
                if (CHARGE != payState.card)
                    return payChange.toCash;
            } else {
                if (CHARGE == payState.card)
                    return payChange.toCard;
            }
        }

        if (!CARD && CHARGE == payState.card)
            return payChange.toCard;

        return payChange.none;
    }
}
