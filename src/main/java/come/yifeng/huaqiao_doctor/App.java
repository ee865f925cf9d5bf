package come.yifeng.huaqiao_doctor;

import android.app.Application;

import com.hyphenate.easeui.controller.EaseUI;
import com.umeng.analytics.MobclickAgent;

import come.yifeng.huaqiao_doctor.im.ImHelper;
import come.yifeng.huaqiao_doctor.utils.CrashHandler;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import org.xutils.x;

/**
 * Starts what every screen relies on: preferences, toasts, xUtils' HTTP, the IM service with the
 * message listener that tells the screens of new messages, the analytics agent, and the crash
 * handler that closes every screen when a thread dies.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceHelper.init(this);
        CrashHandler.getInstance().init(this);
        ToastUtils.setContext(this);
        x.Ext.init(this);
        EaseUI.getInstance().init(this);
        ImHelper.getInstance().init(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }
}
