/*
 * Two static string helpers: md5 returns the lowercase hex MD5 digest of a string, and xorDecode
 * flips every char with a fixed XOR key.
 */
package come.yifeng.huaqiao_doctor.utils;

import java.security.MessageDigest;

public class CryptoUtils {
    public static String md5(String paramString) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            LogUtils2.logException(e);
            return "";
        }
        // Each char is narrowed to its low 8 bits, so ASCII input hashes the same as its bytes. If
        // no MD5 provider exists, the method returns "".
        char[] charArray = paramString.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = md5Bytes[i] & 0xff;
            // Values below 16 get a leading zero, so every byte yields two hex digits and the
            // result is 32 characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }

        return hexValue.toString();
    }

    public static String xorDecode(String code) {
        char[] c = code.toCharArray();
        for (int i = 0, cfirst = c.length; i < cfirst; i++) {
            // Applying the same XOR twice restores the input, so one method both encodes and
            // decodes.
            c[i] ^=108;
        }
        return new String(c);
    }
}
