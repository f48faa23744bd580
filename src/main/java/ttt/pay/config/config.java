/*
 * Loads the pay configuration from an XML asset and looks up entries in its cfgVan list. fromAsset
 * reads the asset line by line into one string and parses it with Simple Framework. It returns
 * null for an empty asset or for any read or parse error, so callers must check for null. Both get
 * overloads return the first list entry that matches, and getFrInfo returns the vanFrInfo of the
 * first entry whose cfgCat business id equals the code.
 */
package ttt.pay.config;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;

import nn.util.logUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import ttt.pay.van.vanFrInfo;
import ttt.pay.van.vanType;

@Root(name="config")
public class config {
    @Element(required = false)
    public boolean mTest = false;
    @Element(required = false)
    public boolean mDownMode = false;
    @ElementList(required = false)
    public List<cfgVan> mVanList;

    public static config fromAsset(Context context,String assetName){
        BufferedReader br = null;
        try{
            InputStream is = context.getAssets().open(assetName);
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String sLine = br.readLine();
            String sData = "";
            // Line breaks are dropped while joining, so text content split over two lines is glued
            // together with no space.
            while(sLine!=null){
                sData += sLine;
                sLine = br.readLine();
            }

            if(sData.length()>0){
                StringReader sr = new StringReader(sData);
                Persister xml = new Persister();
                config data = xml.read(config.class, sr);
                return data;
            }
        }catch(Exception e){
            Log.e("config","fromAsset",e);
            logUtil.w(e);
        }finally{
            // Closing the BufferedReader also closes the asset stream under it, and this runs
            // whether parsing succeeded or not.
            if(br!=null){
                try{
                    br.close();
                }catch(Exception e){
                    Log.e("config","fromAsset",e);
                }
            }
        }

        return null;
    }

    public cfgVan get(vanType type,boolean test,boolean download,boolean isWifi){
        if(this.mVanList!=null&&this.mVanList.size()>0){
            for(cfgVan data:this.mVanList){
                // The first entry in list order wins, so when two entries match, the later one is
                // never returned.
                if(data.mType==type
                    &&data.mTest==test
                    &&data.mDownloadable==download){
                    // the Wi-Fi match of a KCP entry does not affect the selection
                    if(data.mType==vanType.KCP&&data.mServer.mIsWifi==isWifi){
                    }
                    return data;
                }
            }
        }
        return null;
    }
    public cfgVan get(vanType type){
        if(this.mVanList!=null&&this.mVanList.size()>0){
            for(cfgVan data:this.mVanList){
                // Only the type is compared here, so the first entry of that type is returned
                // whatever its test or download flags.
                if(data.mType==type){
                    return data;
                }
            }
        }
        return null;
    }
    public vanFrInfo getFrInfo(String code){
        if(this.mVanList!=null&&this.mVanList.size()>0){
            for(cfgVan data:this.mVanList){
                // Entries without cfgCat are skipped, and a null code matches nothing, which gives
                // null.
                if(code!=null&&data.mCatInfo!=null&&code.equals(data.mCatInfo.mBizId)){
                    return data.mCatInfo.mFrInfo;
                }
            }
        }
        return null;
    }
}
