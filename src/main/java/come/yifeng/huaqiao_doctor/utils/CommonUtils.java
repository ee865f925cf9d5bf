/*
 * Stateless static helpers for the running version name, a null-safe text test, calendar
 * arithmetic on days and weeks, Chinese weekday names, content Uri paths and hiding the keyboard.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers shared by many screens.
 */
public class CommonUtils {
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.logException(e);
            // An unknown package yields "" rather than null, so callers can compare the result
            // without a null check.
            return "";
        }
    }

    /** Null-safe substring test. */
    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** month is 1..12. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time fields so only year, month and day count.
        calendar.clear();
        // Calendar months start at 0, hence month - 1; e.g. (2016, 2) sets February and returns
        // 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 1 = Sunday .. 7 = Saturday, for a text like "2016-09-1". */
    public static int getDayOfWeek(String date) {
        Calendar calendar = Calendar.getInstance();
        // The "d" pattern accepts a one- or two-digit day.
        calendar.setTime(DateUtils.parseDate(date, "yyyy-MM-d"));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** The Monday of the week the date text falls in. */
    public static Date getWeekStartDate(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate(date, pattern));
        // Maps DAY_OF_WEEK (Sunday 1 .. Saturday 7) to days since Monday: Monday (2+5)%7 = 0,
        // Sunday (1+5)%7 = 6, Saturday (7+5)%7 = 5.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar.getTime();
    }

    public static Date addSixDays(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A Monday from getWeekStartDate plus six days gives the Sunday that ends the same week.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.getTime();
    }

    /** "周一".."周日" for the date. */
    public static String getChineseWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs 1..7 from Sunday, so minus one indexes WEEKDAYS, which starts with 周日.
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String chineseMonthToNumber(Date date) {
        // Returns the same weekday text as getChineseWeekday, not a month.
        return getChineseWeekday(date);
    }

    /** The file path behind a content Uri, or the Uri's own path. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the provider for the MediaStore DATA column; a missing cursor or an empty result
        // falls back to the Uri's own path.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        } finally {
            // Closed in finally so the cursor is released even if reading it throws.
            cursor.close();
        }
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard unconditionally; view only supplies the window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
