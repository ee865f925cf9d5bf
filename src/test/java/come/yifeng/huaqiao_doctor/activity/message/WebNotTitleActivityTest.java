/*
 * Opens the client basic-info screen for p-2001, taps its health entry and checks the web screen
 * that starts. The loaded URL must carry the client id and the stored token, JavaScript must be
 * on, and the header back icon must be hidden. Back is checked in two places. With page history,
 * the system back must go back inside the WebView and keep the screen open. At the first page,
 * goBack through the "eaphone" JavaScript interface must finish the screen.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebNotTitleActivityTest extends MessageTestCase {

    @Test
    public void opensTheClientsHealthArchiveAndBackWalksThePageHistoryFirst() throws Exception {
        signIn();
        Intent client = new Intent().putExtra("userId", "p-2001");
        ManagerBasicInfoActivity info = Robolectric.buildActivity(ManagerBasicInfoActivity.class, client).setup().get();
        click(info, R.id.tv_healthy);
        WebNotTitleActivity page = next(info, WebNotTitleActivity.class);

        WebView web = (WebView) page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://api.health.example/jiankang-archive/jiangkang_index?userId=p-2001&token="
                + PreferenceHelper.getString("token"), shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.iv_head_left).getVisibility());

        // a link followed inside the page: back walks the page history first
        shadow.setCanGoBack(true);
        page.onBackPressed();
        // One goBack call on the WebView, with the screen still open, shows that back was used for
        // the page history.
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());

        WebNotTitleActivity.JsBridge bridge = (WebNotTitleActivity.JsBridge) shadow.getJavascriptInterface("eaphone");
        // at the first page the page's own back leaves the screen
        shadow.setCanGoBack(false);
        bridge.goBack();
        // The effect of the bridge call is checked only after the main looper is idled, so any
        // work it posts to the main thread has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
