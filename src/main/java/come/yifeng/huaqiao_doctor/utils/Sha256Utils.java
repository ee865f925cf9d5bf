/*
 * Hashes the UTF-8 bytes of the text with MessageDigest and writes each byte as two hex digits.
 */
package come.yifeng.huaqiao_doctor.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a text (UTF-8) as 64 lowercase hex characters; the IM password is sha256(userId).
 */
public class Sha256Utils {

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, so -1 prints as "ff" and 10
                // as "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils2.logException(e);
            return "";
        }
    }
}
