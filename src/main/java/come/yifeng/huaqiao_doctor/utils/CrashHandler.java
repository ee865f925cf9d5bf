/*
 * Installs itself as the JVM-wide default uncaught exception handler and keeps the handler that
 * was installed before it. init must run before this takes effect. After that, a crash is passed
 * to the saved handler if one existed; otherwise all activities are closed through
 * ActivityRegistry and the process exits with status 0.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @SuppressWarnings("unused")
	private static final String TAG = "CrashExceptionUtils";
    private static CrashHandler instance = new CrashHandler();// 单例模式，保证只有一个CrashHandler实例
    private Context context;

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {

        return instance;
    }

    /**
     * 捕获异常，并处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A non-null throwable goes to the saved default handler when one exists; otherwise the
        // else branch runs.
        if (hasError(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
        	ActivityRegistry.finishAll();
            System.exit(0);
        }
    }

    public void init(Context ctx) {
        context = ctx;
        // Read before this object is installed, so the saved handler is the previous one rather
        // than this object itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private boolean hasError(Throwable ex) {
        return ex != null;
    }
}
