package come.yifeng.huaqiao_doctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Mainland identity card numbers: 15 digits (old form) or 17 digits plus a check character
 * (0-9 or X) computed from the weighted sum of the first 17 digits; the birth date must exist.
 */
public class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public boolean isValid(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.matches("\\d{15}")) {
            return isDate("19" + idcard.substring(6, 12));
        }
        if (!idcard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        return isDate(idcard.substring(6, 14))
                && Character.toUpperCase(idcard.charAt(17)) == checkCode(idcard.substring(0, 17));
    }

    /** The 18-character form of a 15-digit number: century "19" inserted, check character added. */
    public String convertTo18(String idcard) {
        String id17 = idcard.substring(0, 6) + "19" + idcard.substring(6);
        return id17 + checkCode(id17);
    }

    private static char checkCode(String id17) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id17.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11);
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
