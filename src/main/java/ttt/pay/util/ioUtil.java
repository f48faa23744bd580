/*
 * File and asset helpers that report failure by logging and returning null or false instead of
 * throwing. readAll returns a file's text. fromAsset reads an XML asset into an object of the
 * given class with the Simple XML Persister. saveFile writes a byte array to a path.
 */
package ttt.pay.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.simpleframework.xml.core.Persister;

public class ioUtil {
    private static String convertStreamToString(InputStream is)
            throws Exception {

        // Decodes with the platform default charset and appends a newline after every line,
        // including the last.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }

        reader.close();
        return sb.toString();

    }

    /**
     * Returns null for a missing or unreadable file, so null does not mean empty content.
     */
    public static String readAll( String sz) {
        FileInputStream fis = null;
        try {
            File f = new File(sz);
            fis = new FileInputStream(f);
            String data = convertStreamToString(fis);
            fis.close();
            return data;
        } catch (Exception ignored) {

        } finally {
            if (fis != null) try { fis.close(); } catch (Exception closeEx) { }
        }

        return null;
    }

    public static Object fromAsset(Context ctx, String sz, Class<?> cz) {
        InputStream fis = null;
        try {
            fis = ctx.getAssets().open(sz);

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String rl = br.readLine();
            String allEc = "";
            while (rl != null) {
                // Lines are joined with no separator, so line breaks in the XML are dropped.
                allEc += rl;
                rl = br.readLine();
            }

            // An empty asset returns null without calling the Persister; the caller must cast the
            // result to cz.
            if (allEc.length() > 0) {
                StringReader sr = new StringReader(allEc);
                Object dst = null;
                Persister serializer = new Persister();
                dst = serializer.read(cz, sr);
                return dst;
            }
        } catch (Exception ex) {
            Log.e("config", "fromAsset", ex);
        } finally {
            if (fis != null) try { fis.close(); } catch (Exception closeEx) { }
        }
        return null;
    }

    /**
     * Creates or overwrites the file; a failure is logged and gives false.
     */
    public static boolean saveFile(String fpath,  byte[] bmd) throws Exception {
        File f = new File(fpath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write( bmd );
            fos.close();

            return true;
        } catch ( Exception ex ) {
            Log.e("ioUtil", "", ex);
        } finally {
            if (fos != null) try { fos.close(); } catch (Exception closeEx) { }
        }

        return false;
    }
}
