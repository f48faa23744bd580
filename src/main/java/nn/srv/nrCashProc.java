/*
 * Result message typed CASHPROC for one cash-payment order, carrying a type string, success flag,
 * message, the amounts mMuch, mGsCash and mStoreCash, and a remaining count; every element is
 * optional.
 */
package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 현금결제건에 대한 처리결과를 전달하기 위한 그릇.
 */
@Root 
public class nrCashProc extends nrData {
    
    @Element(required=false) 
    public int mOrd;
    
    @Element(required=false) 
    public String mType;
    
    @Element(required=false)
    public boolean mSuc;
    
    @Element(required=false)
    public String mMsg;
    
    @Element(required=false)
    public int mMuch;
    
    @Element(required=false)
    public int mGsCash;
    
    @Element(required=false)
    public int mStoreCash;
    
    @Element(required=false)
    public int mRemain;

    public nrCashProc() {
        dataType = nnType.CASHPROC; 
    }
    
    /**
     * Argument order differs from field order: the three amounts come before bSuc and szMsg, and
     * since several are ints a swapped argument compiles silently.
     */
    public nrCashProc( int nOrd, String szType, int nMuch, int nGsCash, int nStoreCash, boolean bSuc, String szMsg, int nRemain ) {
        dataType = nnType.CASHPROC; 
        mOrd = nOrd;
        mType = szType;
        mSuc = bSuc;
        mMsg = szMsg;
        mMuch = nMuch;
        mGsCash = nGsCash;
        mStoreCash = nStoreCash;
        mRemain = nRemain;
    }
}
