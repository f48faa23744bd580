/*
 * Holds a store's card-payment registration details as a Simple XML record, where every element is
 * optional, so a missing tag leaves its field null. A record is built empty for deserialization,
 * from fifteen positional values, or as a copy of another record. toStoreInfo then projects a
 * subset of the fields onto the server-side store type.
 */
package nn.com;

import nn.srv.nrCdStoreInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class cardInfo {
    @Element(required = false)
    public String mStoreName;

    @Element(required = false)
    public String mBizId;

    @Element(required = false)
    public String mCeo;

    @Element(required = false)
    public String mCeoId;

    @Element(required = false)
    public String mTel;

    @Element(required = false)
    public String mHp;

    @Element(required = false)
    public String mAddr;

    @Element(required = false)
    public String mProd;

    @Element(required = false)
    public String mVan;

    @Element(required = false)
    public String mCat;

    @Element(required = false)
    public String mVan2;

    @Element(required = false)
    public String mCat2;

    @Element(required = false)
    public String mBank;

    @Element(required = false)
    public String mBankNote;

    @Element(required = false)
    public String mReceiptor;

    public cardInfo() {
    }

    /**
     * Arguments are positional and mostly follow field order; name is stored in mStoreName and
     * note in mBankNote.
     */
    public cardInfo(String name, String bizId, String ceo, String ceoId, String tel, String hp, String addr, String prod, String van, String cat, String van2, String cat2, String bank, String note, String receiptor) {
        mStoreName = name;
        mBizId = bizId;
        mCeo = ceo;
        mCeoId = ceoId;
        mTel = tel;
        mHp = hp;
        mAddr = addr;
        mProd = prod;
        mVan = van;
        mCat = cat;
        mVan2 = van2;
        mCat2 = cat2;
        mBank = bank;
        mBankNote = note;
        mReceiptor = receiptor;
    }

    /**
     * Copies all fifteen field references, and since they are Strings the copy shares no mutable
     * state with src; a null src throws NullPointerException.
     */
    public cardInfo(cardInfo src) {
        mStoreName = src.mStoreName;
        mBizId = src.mBizId;
        mCeo = src.mCeo;
        mCeoId = src.mCeoId;
        mTel = src.mTel;
        mHp = src.mHp;
        mAddr = src.mAddr;
        mProd = src.mProd;
        mVan = src.mVan;
        mCat = src.mCat;
        mVan2 = src.mVan2;
        mCat2 = src.mCat2;
        mBank = src.mBank;
        mBankNote = src.mBankNote;
        mReceiptor = src.mReceiptor;
    }

    /**
     * Copies ten fields into a new nrCdStoreInfo, mapping mStoreName to mName and mCat and mCat2
     * to mCatId and mCatId2; mCeoId, mProd, mBank, mBankNote and mReceiptor are not set by this
     * method.
     */
    public nrCdStoreInfo toStoreInfo() {
        nrCdStoreInfo res = new nrCdStoreInfo();
        res.mName = mStoreName;
        res.mBizId = mBizId;
        res.mCeo = mCeo;
        res.mTel = mTel;
        res.mHp = mHp;
        res.mAddr = mAddr;
        res.mVan = mVan;
        res.mCatId = mCat;
        res.mVan2 = mVan2;
        res.mCatId2 = mCat2;
        return res;
    }
}
