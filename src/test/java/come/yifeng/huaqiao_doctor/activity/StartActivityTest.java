/*
 * Checks the launcher splash screen. It loads three dictionaries into preferences and opens login
 * when no token is saved, MainActivity when one is saved, and login after a network error toast
 * when the backend is down.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.content.Intent;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class StartActivityTest extends AppTestCase {

    /**
     * Launched with a MAIN and LAUNCHER intent so the splash starts the way it does from the home
     * screen.
     */
    private StartActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    @Test
    public void loadsDictionariesThenOpensLoginWithoutSession() throws Exception {
        StartActivity splash = launch();
        next(splash, LoginActivity.class);
        // Each preference key holds the raw dictionary text, so finding one known entry in each
        // key shows that the load happened.
        assertTrue(PreferenceHelper.getString("system_title_type").contains("主任医师"));
        assertTrue(PreferenceHelper.getString("system_disease_type").contains("departmentName"));
        assertTrue(PreferenceHelper.getString("system_service_type").contains("网络问诊"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensHomeWithSavedSession() throws Exception {
        // A token the backend issued for doctor d-1001 counts as a saved session.
        PreferenceHelper.putString("token", backend.data().issueToken("d-1001"));
        next(launch(), MainActivity.class);
    }

    @Test
    public void backendDownShowsNetworkErrorThenLogin() throws Exception {
        // Stopped before launch so that the dictionary load fails.
        backend.stop();
        StartActivity splash = launch();
        waitForToast("网络异常，请检查网络。");
        next(splash, LoginActivity.class);
    }
}
