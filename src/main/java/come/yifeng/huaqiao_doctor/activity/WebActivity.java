/*
 * Full-page web view screen opened with a url extra and a title extra. initViews sets up the
 * header, whose back arrow steps back through web history before closing the screen, and hands the
 * WebView and url to WebViewHelper. It installs a chrome client that retitles the header from page
 * titles, grants geolocation and enlarges the app cache quota. Page script gets a bridge object
 * named eaphone that can go back or close the screen.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.AnalyticsUtils;
import come.yifeng.huaqiao_doctor.utils.WebViewHelper;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

public class WebActivity extends Activity {

	private AppHeadView headView;
	private AutoLinearLayout container;
	private String url;
	private String title;
	private WebView webView;
	private WebViewHelper webHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		// Both extras are required, since toString is called on each.
		url = getIntent().getSerializableExtra("url").toString();
		title = getIntent().getSerializableExtra("title").toString();
		initViews();
	}

	private void initViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		webView = (WebView) findViewById(R.id.web_view);
		container = (AutoLinearLayout) findViewById(R.id.linear);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
		headView.setTextCenter(title);
		webHelper = new WebViewHelper(this, webView, url);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// WebViewHelper.buildTitle combines the intent title with the page's own title to
				// make the header text.
				headView.setTextCenter(WebViewHelper.buildTitle(WebActivity.this.title, title));
			}

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted to every requesting origin for this request only, since
                // the retain flag is false.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReachedMaxAppCacheSize(long requiredStorageBytes, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // The new quota is twice what is required, e.g. 5 MB needed gives 10 MB.
                quotaUpdater.updateQuota(requiredStorageBytes * 2);
            }
        });
		webView.addJavascriptInterface(new JsBridge(), "eaphone");
	}

	@Override
	public void onBackPressed() {
		webHelper.goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The child views are detached before the WebView is destroyed.
		container.removeAllViews();
		webView.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.pauseStatistics(this);
		// Page tracking is keyed by the title taken from the intent.
		AnalyticsUtils.startPageTracking(title);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.resumeStatistics(this);
		AnalyticsUtils.endPageTracking(title);
	}
	
	class JsBridge {
		@JavascriptInterface
		public void goBack() {
			// JavaScript interface calls run on a WebView background thread, so the navigation is
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webHelper.goBack();
				}
			});
		}
		
		@JavascriptInterface
		public void closeWindow() {
			finish();
		}
	}
}
