/*
 * Encrypts and decrypts UTF-8 text with AES and passes ciphertext as Base64 strings. The
 * one-argument constructor sets up both ciphers in the provider's default AES mode, using the
 * key's ASCII bytes as the key. The two-argument one uses CBC with PKCS5 padding and an IV given
 * as colon-separated hex bytes, and only prepares encryption; initDe then sets up decryption from
 * stored or supplied parameters. en and de catch every failure and return null.
 */
package nn.util;

import android.util.Base64;
import android.util.Log;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class encoder {
    private String mKey = null;
    private Cipher mEn = null;
    private Cipher mDe = null;
    private SecretKey mSeedKey = null;
    private SecretKey mSeedKeyDe = null;
    private AlgorithmParameters mParam = null;
    private byte[] mParamData = null;
    private String mMethod = "AES";
    /**
     * Holds the last exception caught by en or de.
     */
    private Exception mErr = null;

    public encoder(String key) {
        mKey = key;

        try {
            mEn = Cipher.getInstance("AES");
            mDe = Cipher.getInstance(mMethod);
            // The key string's ASCII bytes are the raw key, so its length must be a valid AES key
            // size (16, 24 or 32 bytes). Otherwise init throws and both ciphers are set to null.
            mSeedKey = new SecretKeySpec(mKey.getBytes("US-ASCII"), mMethod);
            mSeedKeyDe = new SecretKeySpec(mKey.getBytes("US-ASCII"), mMethod);
            mEn.init(Cipher.ENCRYPT_MODE, mSeedKey);
            mDe.init(Cipher.DECRYPT_MODE, mSeedKeyDe);
        }
        catch(Exception ex) {
            mEn = null;
            mDe = null;
        }
    }

    /**
     * initVctr is hex bytes joined by ':', so "0A:FF" gives {0x0A, (byte)0xFF}; CBC needs 16 of
     * them. Only the encrypting cipher is initialised here.
     */
    public encoder(String key, String initVctr) {
        mKey = key;

        try {
            String initV[] = initVctr.split(":");
            mParamData = new byte[initV.length];
            for(int i=0; i<initV.length; i++)
                mParamData[i] = (byte)(Integer.parseInt(initV[i], 16));

            mEn = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mDe = Cipher.getInstance("AES/CBC/PKCS5Padding");
            mSeedKey = new SecretKeySpec(mKey.getBytes("US-ASCII"), mMethod);
            mSeedKeyDe = new SecretKeySpec(mKey.getBytes("US-ASCII"), mMethod);
            mEn.init(Cipher.ENCRYPT_MODE, mSeedKey, new IvParameterSpec(mParamData));
            // mParamData is then replaced by the encoded AlgorithmParameters bytes rather than the
            // raw IV, and that encoded form is what getAls, initDe() and equalEncData work with.
            mParam = mEn.getParameters();
            mParamData = mParam.getEncoded();
        }
        catch(Exception ex) {
            Log.e("encoder", ex.toString());
        }
    }

    public String en(String txt) {
        try {
            if(mEn != null) {
                byte bytes[] = txt.getBytes("UTF-8");
                byte endata[] = mEn.doFinal(bytes);
                // Base64.DEFAULT inserts line breaks into long output.
                return Base64.encodeToString(endata, Base64.DEFAULT);
            }
        }
        catch(Exception ex) {
            mErr = ex;
            Log.e("encoder", ex.toString());
        }
        return null;
    }

    /**
     * Bad Base64, a wrong key or padding, or a cipher never initialised for decryption all end in
     * null.
     */
    public String de(String enc) {
        try {
            if(mDe != null) {
                byte endata[] = Base64.decode(enc, Base64.DEFAULT);
                byte[] decodedBytes = mDe.doFinal(endata);
                return new String(decodedBytes, "UTF-8");
            }
        }
        catch(Exception ex) {
            mErr = ex;
        }

        return null;
    }

    public String getAls() {
        String retVal = null;

        // Null when no parameters were set up. Otherwise the bytes become upper-case two-digit hex
        // joined by ':', the format that initDe(String) and equalEncData parse. The separator test
        // compares references and works because retVal is the empty literal only before the first
        // append.
        if(mParamData != null) {
            retVal = "";
            for(int i=0; i<mParamData.length; i++) {
                // hex bytes joined by ':'
                retVal += (((retVal!="") ? ":" : "") + String.format("%02X", mParamData[i]));
            }
        }

        return retVal;
    }

    /**
     * Sets up decryption from mParamData, the parameters captured by the two-argument constructor.
     * Returns false when there are none or init fails.
     */
    public boolean initDe() {
        try {
            AlgorithmParameters params = AlgorithmParameters.getInstance(mMethod);
            params.init(mParamData);
            mDe.init(Cipher.DECRYPT_MODE, mSeedKeyDe, params);
            return true;
        }
        catch(Exception ex) {
            return false;
        }
    }

    /**
     * Parses a string in getAls format into encoded AES parameters and sets up decryption with
     * them, returning false on any parse or init failure.
     */
    public boolean initDe(String str) {
        try {
            String tmp[] = str.split(":");
            byte[] alsData = new byte[tmp.length];
            for(int i=0; i<tmp.length; i++)
                alsData[i] = (byte)(Integer.parseInt(tmp[i], 16));

            AlgorithmParameters params = AlgorithmParameters.getInstance(mMethod);
            params.init(alsData);
            mDe.init(Cipher.DECRYPT_MODE, mSeedKeyDe, params);
            return true;
        }
        catch(Exception ex) {
            return false;
        }
    }

    /**
     * True only when str parses to exactly the bytes in mParamData: a mismatching byte returns
     * false early, and a length difference fails the final check. Bad hex or a null mParamData
     * throws instead of returning false.
     */
    public boolean equalEncData(String str) {
        boolean retVal = false;

        String tmp[] = str.split(":");

        for(int i=0; i<tmp.length; i++) {
            if(i < mParamData.length) {
                if(mParamData[i] != (byte)Integer.parseInt(tmp[i], 16))
                    return false;
            }
            else
                break;
        }

        if(tmp.length == mParamData.length)
            retVal = true;

        return retVal;
    }
}
