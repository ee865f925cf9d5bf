/*
 * Thin wrappers over android.util.Log, some with fixed tags for particular screens. readLogcat
 * runs 'logcat -d' and returns the dumped buffer as one string.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogUtils3 {

	/**
	 * The values follow android.util.Log's priority order from verbose up to assert.
	 */
	public static final int LEVEL_VERBOSE = 1;
	public static final int LEVEL_DEBUG = 2;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_ERROR = 5;
	public static final int LEVEL_ASSERT = 6;
	public static final int LEVEL_DEFAULT = 1;

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}


 
	public static void logRegister(String msg) {
		Log.i("register", msg);
	}

	public static void logLogin(String msg) {
		Log.i("Login", msg);
	}

	public static void logCalendarDialog(String msg) {
		Log.i("MyCalendarDialog", msg);
	}

	public static void logClinicalReceptioning(String msg) {
		Log.i("ClinicalReceptioningActivity", msg);
	}

	public static String readLogcat() {
		String result = "";
		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			// The 'Log:' error lines write progress markers 1 to 6, and 0 on IOException, into the
			// log being read.
			error("Log:", "1");
			// 'logcat -d' dumps the current buffer and exits, so the read loop ends at end of
			// stream instead of waiting for new lines.
			process = java.lang.Runtime.getRuntime().exec("logcat -d");
			error("Log:", "2");
			bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			error("Log:", "3");
			StringBuilder log = new StringBuilder();
			error("Log:", "4");
			String line;
			error("Log:", "5");
			while ((line = bufferedReader.readLine()) != null) {
				log.append(line).append("\n");
			}
			bufferedReader.close(); // 关闭流
			error("Log:", "6");
			return log.toString();
		} catch (IOException e) {
			// On IOException, the initial empty result is returned.
			error("Log:", "0");
		} finally {
			// On both paths the reader is closed again and the process destroyed.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ignored) {
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

}
