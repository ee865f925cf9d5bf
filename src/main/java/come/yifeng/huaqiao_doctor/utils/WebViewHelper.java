package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a screen's WebView (JavaScript, storage, links open inside it) and loads the page; back
 * walks the page history and leaves the screen at its start.
 */
public class WebViewHelper {
    private final Activity activity;
    private final WebView webView;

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
        webView.loadUrl(url);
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
