/*
 * Drives the settings screen of a signed-in doctor through the update check and log-out, with
 * Robolectric shadows standing in for the system services. The update test reads the request the
 * app gave the system download manager, fetches its address into the named file itself, marks it
 * successful and broadcasts completion. It then expects the package installer to start. A fresh
 * screen then shows the new-version mark, and once the stored latest version equals the installed
 * 1.1.0 the check reports it is already current.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.app.*;
import android.content.*;
import android.view.*;
import com.hyphenate.chat.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.*;
import come.yifeng.huaqiao_doctor.activity.main.*;
import come.yifeng.huaqiao_doctor.utils.*;
import org.junit.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

public class PersonSettingActivityTest extends PersonNewsTestCase {

    @Test
    public void checkForUpdateOffersTheNewerVersionAndMarksIt() throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        assertEquals("1.1.0", text(settings, R.id.tv_version));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_new_mark).getVisibility());
        click(settings, R.id.linear_update);
        waitUntil("the offer", () -> dialog() != null && dialog().isShowing());
        assertEquals("发现新版本1.2.0，是否下载？", text(dialog(), R.id.tv_message));
        clickIn(dialog(), R.id.tv_sure);
        waitForToast("开始下载新版本");
        // the system's download service: fetch the address into the file the app named, then report
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf((DownloadManager)
                settings.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0));
        // The destination is a file URI; its path is where the downloaded bytes are written, so
        // the file exists before completion is reported.
        File apk = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath());
        }
        assertEquals("update.apk", apk.getName());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Download id 0 pairs this broadcast with the request read at index 0 above.
        settings.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitUntil("the installer", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(settings).getNextStartedActivity().getType());
        // A new instance is built so the mark shows what the screen finds on creation after a
        // completed download.
        PersonSettingActivity again = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_new_mark).getVisibility());
        // Rewriting the first appVersions row to the installed 1.1.0 leaves nothing newer to
        // offer.
        backend.data().table("appVersions").get(0).addProperty("versionName", "1.1.0");
        click(again, R.id.linear_update);
        waitForToast("当前已是最新版本");
    }

    @Test
    public void logOutDropsTheSessionAndOpensLogin() throws Exception {
        MainActivity home = signIn();
        PersonSettingActivity settings = openEntry(home, "设置", PersonSettingActivity.class);
        click(settings, R.id.btn_exit);
        assertEquals("退出", text(dialog(), R.id.tv_sure));
        // Cancelling must leave the chat login in place, so the current user is still d-1001.
        clickIn(dialog(), R.id.tv_cancel);
        assertEquals("d-1001", EMClient.getInstance().getCurrentUser());
        click(settings, R.id.btn_exit);
        clickIn(dialog(), R.id.tv_sure);
        next(settings, LoginActivity.class);
        // Confirming empties the stored token, logs out of chat and finishes the home screen as
        // well as opening login.
        assertEquals("", PreferenceHelper.getString("token"));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
    }
}
