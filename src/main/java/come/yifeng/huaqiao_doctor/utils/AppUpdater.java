/*
 * checkVersion sends a GET through HttpRequestUtils, passing this object's handler and
 * CHECK_VERSION as the reply code; the handler then hands the reply to handleVersion on the
 * handler's thread. handleVersion records the server's version name, then either toasts that the
 * app is current or shows a two-button dialog whose confirm button starts download. download
 * registers the completion receiver, enqueues the file and keeps its id, which the receiver
 * matches before launching the installer.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 检查更新: asks the backend for the newest version of the app and keeps its name under the
 * preference "version_name", which the settings screen compares with the running version. A newer
 * version is offered for download; the system's DownloadManager fetches it and the download
 * receiver opens the installer when it is done.
 */
public class AppUpdater {
    /**
     * The what code given with the request and matched in handleMessage; what 0 gets the
     * network-error toast instead.
     */
    private static final int CHECK_VERSION = 1;

    private Activity activity;
    /**
     * -1 until download enqueues a request; the receiver acts only on a completion carrying this
     * id.
     */
    private long downloadId = -1;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of any other download id are ignored.
            if (id != downloadId) {
                return;
            }
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // DownloadManager gives null when the download did not finish successfully, which is
            // reported with a failure toast.
            Uri apk = manager.getUriForDownloadedFile(id);
            if (apk == null) {
                ToastUtils.showToast("下载失败", 1000);
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apk, "application/vnd.android.package-archive");
            // NEW_TASK lets the install screen start from the receiver's context; the read grant
            // lets the installer open the content Uri.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    };

    /**
     * Handler() binds to the looper of the thread that creates the AppUpdater, so replies are
     * handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    break;
                case CHECK_VERSION:
                    // msg.obj is turned into text and parsed as the JSON reply.
                    handleVersion(msg.obj.toString());
                    break;
            }
        }
    };

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    public BroadcastReceiver getDownloadReceiver() {
        return downloadReceiver;
    }

    /** Asks for the newest version; the answer is {versionName, url}. */
    public void checkVersion() {
        RequestParams params = new RequestParams("https://api.clinic.example/common/v1/app/version");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, CHECK_VERSION, false, null);
    }

    private void handleVersion(String result) {
        try {
            JSONObject reply = new JSONObject(result);
            JSONObject data = reply.optJSONObject("data");
            // A failed reply or one without data shows the server's message and stops before
            // anything is stored.
            if (!reply.optBoolean("success") || data == null) {
                ToastUtils.showMessage(reply.optString("message"));
                return;
            }
            String versionName = data.optString("versionName");
            final String url = data.optString("url");
            // Stored before the comparison, so the preference holds the server's name even when no
            // update is offered.
            PreferenceHelper.putString("version_name", versionName);
            // An exact text comparison: any name that differs from the running version, in either
            // direction, leads to the offer.
            if (versionName.equals(CommonUtils.getVersionName(activity))) {
                ToastUtils.showToast("当前已是最新版本", 1000);
                return;
            }
            final Dialog dialog = DialogFactory.showTwoButtonDialog(activity, "发现新版本" + versionName + "，是否下载？");
            // dialog is final so the click listener can dismiss it before the download starts.
            dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    download(url);
                }
            });
            dialog.show();
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
    }

    private void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(HttpRequestUtils.toBackend(url)));
        request.setTitle(activity.getString(R.string.app_name));
        // Saved as update.apk in the app's own external Downloads directory.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Registered before enqueue so the completion cannot arrive with no receiver listening.
        activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Keeping the id lets the receiver tell this download apart from others.
        downloadId = manager.enqueue(request);
        ToastUtils.showToast("开始下载新版本", 1000);
    }
}
