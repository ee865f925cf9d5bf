package come.yifeng.huaqiao_doctor.utils;

/**
 * Logs a caught exception through the app's one exception log, LogUtils2.
 */
public class ExceptionLogger {

    public static void logException(Exception e) {
        LogUtils2.logException(e);
    }
}
