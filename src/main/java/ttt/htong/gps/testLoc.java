/*
 * Loads a list of longitude/latitude points from XML with Simple XML, reading either an asset file
 * or a string. Every failure is logged and returns null instead of throwing.
 */
package ttt.htong.gps;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name="cr")
public class testLoc {
    /**
     * Inline list: each "loc" element sits directly under the "cr" root with no wrapper element.
     */
    @ElementList(inline=true, name="loc")
    public List<htLonLat> mItems;

    public static testLoc fromResource(Context ctx, String fileName) {
        testLoc lo = null;
        InputStream in = null;
        try {
            // A null file name falls back to the default asset "testloc.xml".
            if (fileName == null)
                fileName = "testloc.xml";

            in = ctx.getAssets().open(fileName);
            InputStreamReader ist = new InputStreamReader(in);
            String st = "";

            BufferedReader bfr = new BufferedReader(ist);
            String s=bfr.readLine();
            // Lines are joined without separators, so line breaks inside the XML are dropped
            // before parsing.
            while(s!=null){
                st+=s;
                s=bfr.readLine();
            }

            // An empty file is not parsed and yields null.
            if (st.length() > 0) {
                lo = testLoc.fromString(st);
            }
        } catch (Exception e) {
            Log.e("testLoc", "fromResource", e);
        } finally {
            // The stream is closed in finally so it is released even when reading or parsing
            // fails.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("testLoc", "fromResource close", e);
                }
            }
        }
        return lo;
    }

    public static testLoc fromString(String xmlBody) {
        testLoc lo = null;
        try {
            StringReader rd = new StringReader(xmlBody);
            // The Persister maps the root and its nested loc elements onto testLoc and htLonLat by
            // their annotations.
            lo = new Persister().read(testLoc.class, rd);
        }
        catch (Exception e) {
            Log.e("testLoc.fromSting", "", e);
        }
        return lo;
    }
}
