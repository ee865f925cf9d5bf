/*
 * Runs the app as from its launcher: the splash screen, the phone step and the SMS-code step of
 * login, then the home screen. It uses the code the backend last issued for the doctor's phone.
 * Each screen's visible texts are printed to standard output by walking the laid-out view tree.
 * The test passes once the home list has loaded and the printed home screen contains two seeded
 * texts.
 */
package come.yifeng.huaqiao_doctor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.activity.LoginSecondActivity;
import come.yifeng.huaqiao_doctor.activity.StartActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The program from its launcher: splash, login with the SMS code, home screen. It prints what
 * each screen shows (README: the start command).
 */
public class ProgramStartTest extends AppTestCase {

    @Test
    public void launcherToLoginToHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        print(splash);
        LoginActivity login = next(splash, LoginActivity.class);
        print(login);
        type(login, R.id.et_username, DOCTOR_PHONE);
        click(login, R.id.btn_login);
        LoginSecondActivity second = next(login, LoginSecondActivity.class);
        type(second, R.id.edt_code, backend.lastCode(DOCTOR_PHONE));
        print(second);
        click(second, R.id.btn_login);
        final MainActivity home = next(second, MainActivity.class);
        // The home list is filled from a backend reply that arrives asynchronously, so its rows
        // may not exist yet when MainActivity starts.
        waitUntil("the inquiries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AdapterView<?>) home.findViewById(R.id.lv_data)).getCount() > 0;
            }
        });
        String shown = print(home);
        // The printed text is the failure message, so a failure shows what the home screen
        // actually held.
        assertTrue(shown, shown.contains("李明") && shown.contains("接诊中"));
    }

    /** Prints the texts a screen shows, in layout order, and returns them. */
    private static String print(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at a fixed 1080x1920 makes adapter views create their row
        // views, so list rows' texts are collected too.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        System.out.println("== " + activity.getClass().getSimpleName() + out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Any TextView with text prints that text, EditText included. An empty EditText prints
            // its hint in brackets instead, and an empty plain TextView prints nothing.
            if (text.length() > 0) {
                out.append("\n  ").append(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                out.append("\n  [").append(text.getHint()).append("]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
