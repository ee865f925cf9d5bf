package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a screen's WebView (JavaScript, storage, links open inside it, file inputs answered by
 * the system's picker) and loads the page; back walks the page history and leaves the screen at
 * its start.
 */
public class WebViewHelper {
    private static final int REQUEST_FILE = 300;
    private final Activity activity;
    private final WebView webView;
    private ValueCallback<Uri[]> fileCallback;

    public WebViewHelper(Activity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                fileCallback = callback;
                WebViewHelper.this.activity.startActivityForResult(params.createIntent(), REQUEST_FILE);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /** Hands the picked file (or none) back to the page's file input. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    /** The screen's given title, or the page's own title when none was given. */
    public static String buildTitle(String givenTitle, String pageTitle) {
        return TextUtils.isEmpty(givenTitle) ? pageTitle : givenTitle;
    }
}
