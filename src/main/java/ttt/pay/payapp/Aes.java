/*
 * Encrypts card data with AES and hashes strings with MD5, reading all text as UTF-8; encrypt
 * turns any failure into a null result.
 */
package ttt.pay.payapp;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 카드번호, 유효기간 암호화 (AES-128, 키 16자).
 */
public class Aes {

    // 16진수 소문자 32자.
    public static String md5(String str) throws Exception {
        byte[] dg = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : dg) {
            // The mask stops a negative byte from sign-extending, and %02x pads to two digits, so
            // 0x0a gives "0a" and the 16 digest bytes give 32 chars.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // AES/ECB/PKCS5Padding 결과를 Base64 로. 실패하면 null.
    public String encrypt(String plain, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are used as the key unchanged, so their length sets the AES
            // size: 16 bytes gives AES-128, and a length AES rejects ends in null.
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
