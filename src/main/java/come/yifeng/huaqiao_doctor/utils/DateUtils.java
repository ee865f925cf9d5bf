/*
 * Every text and Date method here ends in parseDate, formatDate or the private shift, and most
 * public names forward unchanged to one of them, so a change to those three reaches every caller.
 * Texts come in through parseDate and go out through formatDate. shift sits between the two and
 * moves the parsed Date on a Calendar. Each call builds its own SimpleDateFormat or DecimalFormat,
 * so no formatter is shared between calls or threads. isPhoneNumber forwards to
 * RegularValidationUtils.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and number text: parse, format, convert between patterns and shift by a unit. A text that
 * does not match its pattern gives null (dates) or "" (texts).
 */
public class DateUtils {

    /**
     * DateOperation and ShiftType are read the same way: only ADD moves forward, and any other
     * value, null included, moves back.
     */
    public enum DateOperation {ADD, REDUCE}

    public enum ShiftType {ADD, REDUCE}

    /**
     * SECOND, WEEK and MONTH each pick their own Calendar field in shift; DAY, like anything
     * unmatched, falls to DAY_OF_MONTH.
     */
    public enum DateUnit {SECOND, DAY, WEEK, MONTH}

    public static Date parseDate(String text, String pattern) {
        // Null and "" give null before any parsing, so callers see the same result as for a text
        // that does not match.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Parsing is lenient by default and reads from the start of the text, so with
            // yyyy-MM-dd a month of 13 rolls into January of the next year, and characters after a
            // full match are ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            LogUtils2.logException(e);
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        // A null date gives "" rather than throwing, which is how a failed parse in the
        // three-argument form ends as "".
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Re-writes a date text from one pattern into another. */
    public static String formatDate(String text, String inPattern, String outPattern) {
        return formatDate(parseDate(text, inPattern), outPattern);
    }

    /**
     * This and the four methods below are other names for the same parse-then-format conversion.
     */
    public static String convertDateFormat(String text, String inPattern, String outPattern) {
        return formatDate(text, inPattern, outPattern);
    }

    public static String convert(String text, String inPattern, String outPattern) {
        return formatDate(text, inPattern, outPattern);
    }

    public static String convertFormat(String text, String inPattern, String outPattern) {
        return formatDate(text, inPattern, outPattern);
    }

    public static String formatAs(String text, String inPattern, String outPattern) {
        return formatDate(text, inPattern, outPattern);
    }

    public static String reformatDate(String text, String inPattern, String outPattern) {
        return formatDate(text, inPattern, outPattern);
    }

    /** A time text in the given pattern, shown in the app's display format. */
    public static String formatTime(String text, String pattern) {
        // Uses the app-wide AppConstants.formatDateTime pattern as the output; a text that does
        // not parse gives "".
        return formatDate(text, pattern, AppConstants.formatDateTime);
    }

    public static String getTimeDisplay(String text, String pattern) {
        return formatTime(text, pattern);
    }

    /**
     * This overload parses the text to a Date (null on failure); the overload taking a Date
     * formats it instead.
     */
    public static Date convertFormat(String text, String pattern) {
        return parseDate(text, pattern);
    }

    public static String convertFormat(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatIsoDate(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /**
     * DecimalFormat follows the device's default locale, so the decimal separator may be a comma.
     */
    public static String format(float number, String decimalPattern) {
        return new DecimalFormat(decimalPattern).format(number);
    }

    public static String formatNumber(float number, String decimalPattern) {
        return format(number, decimalPattern);
    }

    /** A decimal text with one digit after the point. */
    public static String formatDecimal(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            // With ##0.0, "3.14" gives "3.1" and "12" gives "12.0"; a text that is not a number
            // gives "" instead of throwing.
            return format(Float.parseFloat(number), "##0.0");
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Formats the device clock's current time; the four methods below forward here unchanged.
     */
    public static String currentDate(String pattern) {
        return formatDate(new Date(), pattern);
    }

    public static String formatCurrentDate(String pattern) {
        return currentDate(pattern);
    }

    public static String getCurrentDate(String pattern) {
        return currentDate(pattern);
    }

    public static String getCurrentTime(String pattern) {
        return currentDate(pattern);
    }

    public static String formatNow(String pattern) {
        return currentDate(pattern);
    }

    /**
     * The current year as four digits, read from the device clock.
     */
    public static String currentYear() {
        return currentDate("yyyy");
    }

    public static String getCurrentYear() {
        return currentYear();
    }

    /** Moves a date text one unit forward or back. */
    public static String shiftDate(String text, String inPattern, String outPattern, DateOperation operation, DateUnit unit) {
        // Both shiftDate overloads and calculateDate move by exactly one unit; only
        // shiftDateByField and shiftDays take a count, and it is always in days.
        return shift(text, inPattern, outPattern, operation == DateOperation.ADD, unit, 1);
    }

    public static String shiftDate(String text, String inPattern, String outPattern, ShiftType type, DateUnit unit) {
        return shift(text, inPattern, outPattern, type == ShiftType.ADD, unit, 1);
    }

    public static String calculateDate(String text, String inPattern, String outPattern, DateOperation operation, DateUnit unit) {
        return shiftDate(text, inPattern, outPattern, operation, unit);
    }

    public static String shiftDateByField(String text, String inPattern, String outPattern, DateOperation operation, int days) {
        return shift(text, inPattern, outPattern, operation == DateOperation.ADD, DateUnit.DAY, days);
    }

    public static String shiftDays(String text, String inPattern, String outPattern, ShiftType type, int days) {
        return shift(text, inPattern, outPattern, type == ShiftType.ADD, DateUnit.DAY, days);
    }

    /**
     * Parse, move on a Calendar, then format in outPattern; a text that does not parse gives ""
     * before any Calendar work.
     */
    private static String shift(String text, String inPattern, String outPattern, boolean add, DateUnit unit, int amount) {
        Date date = parseDate(text, inPattern);
        if (date == null) {
            return "";
        }
        // The Calendar and the formatter both use the default time zone, so the shift happens in
        // the same wall-clock time the text was parsed in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int field;
        switch (unit) {
            case SECOND:
                field = Calendar.SECOND;
                break;
            case WEEK:
                field = Calendar.WEEK_OF_YEAR;
                break;
            case MONTH:
                field = Calendar.MONTH;
                break;
            default:
                field = Calendar.DAY_OF_MONTH;
                break;
        }
        // REDUCE negates the amount. Calendar.add carries into larger fields and clamps the day:
        // one month added to the 31st, when the next month is shorter, gives that month's last
        // day. One day back from the 1st gives the previous month's last day. Each WEEK step is
        // seven days.
        calendar.add(field, add ? amount : -amount);
        return formatDate(calendar.getTime(), outPattern);
    }

    public static boolean isPhoneNumber(String text) {
        return RegularValidationUtils.isPhoneNumber(text);
    }
}
