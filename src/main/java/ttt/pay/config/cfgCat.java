/*
 * Holds id, password, business id and vanFrInfo for a cfgVan entry. config.getFrInfo matches on
 * mBizId.
 */
package ttt.pay.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import ttt.pay.van.vanFrInfo;

@Root
public class cfgCat {
    @Element(required = false)
    public String mId;
    @Element(required = false)
    public String mPw;
    @Element(required = false)
    public String mBizId;
    @Element(required = false)
    public vanFrInfo mFrInfo;

    /**
     * Simple Framework's Persister builds the object through this constructor and then fills it.
     */
    public cfgCat() {
    }
    public cfgCat(String id,String bizId){
        this.mId = id;
        this.mBizId = bizId;
    }
}
