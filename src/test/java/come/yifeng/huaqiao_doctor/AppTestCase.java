package come.yifeng.huaqiao_doctor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.activity.LoginSecondActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.backend.BackendServer;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the app's tests: a fresh backend stand-in per test with the app pointed at it, the
 * main looper driven until replies arrive, screens followed as the app opens them, and sign-in
 * through the real login screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String DOCTOR_PHONE = "13800000001";
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(HttpRequestUtils.BACKEND_URL_PROPERTY, backend.url());
        EMClient.getInstance().logout(true);
    }

    @After
    public void stopBackend() throws Exception {
        // replies still on their way are handled here, not in the next test
        waitForReplies();
        System.clearProperty(HttpRequestUtils.BACKEND_URL_PROPERTY);
        backend.stop();
    }

    /**
     * Waits until no request of the app is on its way (xUtils' HTTP workers are idle) and the
     * replies are handled, so that no reply sent before the next step can arrive after it.
     */
    protected void waitForReplies() throws Exception {
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        final ThreadPoolExecutor pool = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        waitUntil("replies on their way", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until a screen asks to open another one, checks which, and starts it. */
    protected <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        waitUntil(expected.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the home screen's entry with this label and returns the screen it opens. */
    protected <T extends Activity> T openEntry(MainActivity home, String label, Class<T> expected) throws Exception {
        GridView entries = (GridView) home.findViewById(R.id.gv_entries);
        for (int i = 0; i < entries.getCount(); i++) {
            if (label.equals(entries.getItemAtPosition(i))) {
                entries.performItemClick(null, i, i);
                return next(home, expected);
            }
        }
        throw new AssertionError("no home entry " + label);
    }

    /** Signs in as the seeded doctor through both login screens and lands on the home screen. */
    protected MainActivity signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, DOCTOR_PHONE);
        click(login, R.id.btn_login);
        LoginSecondActivity second = next(login, LoginSecondActivity.class);
        type(second, R.id.edt_code, backend.lastCode(DOCTOR_PHONE));
        click(second, R.id.btn_login);
        return next(second, MainActivity.class);
    }
}
