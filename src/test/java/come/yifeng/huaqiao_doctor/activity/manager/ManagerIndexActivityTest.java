/*
 * Covers the signed-client list behind the 指标值设置 menu. Three rows load; a row's setting button
 * opens the threshold screen with the userId extra, and its icon opens the info screen. The second
 * test points the backend address at an unreachable port, then expects a network toast and the
 * empty view.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class ManagerIndexActivityTest extends SignManTestCase {

    @Test
    public void listsTheSignedClientsAndOpensTheirSettingsAndInfo() throws Exception {
        ManagerIndexActivity index = openManagerMenu(signIn(), "指标值设置", ManagerIndexActivity.class);
        ListView clients = (ListView) index.findViewById(R.id.lv_index);
        waitForRows(clients, 3);
        assertEquals("王芳", rowText(clients, 1, R.id.tv_name));

        // Row 1's setting button passes p-2002 and the screen shows that client's name.
        row(clients, 1).findViewById(R.id.tv_warn_setting).performClick();
        ManagerWarnParameterActivity settings = next(index, ManagerWarnParameterActivity.class);
        assertEquals("p-2002", settings.getIntent().getSerializableExtra("userId"));
        assertEquals("患者：王芳", text(settings, R.id.tv_name));

        row(clients, 2).findViewById(R.id.iv_icon).performClick();
        assertEquals("p-2003", next(index, ManagerBasicInfoActivity.class).getIntent().getSerializableExtra("userId"));
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        MainActivity home = signIn();
        // The property is set after signIn, so sign-in still reaches the backend and only the list
        // request goes to port 1 on localhost.
        System.setProperty(HttpRequestUtils.BACKEND_URL_PROPERTY, "http://127.0.0.1:1");
        // Toasts from sign-in are cleared so the wait sees only the failure's toast.
        ShadowToast.reset();
        ManagerIndexActivity index = openManagerMenu(home, "指标值设置", ManagerIndexActivity.class);
        waitForToast("网络异常，请检查网络。");
        assertEquals(View.VISIBLE, index.findViewById(R.id.no_data_view).getVisibility());
    }
}
