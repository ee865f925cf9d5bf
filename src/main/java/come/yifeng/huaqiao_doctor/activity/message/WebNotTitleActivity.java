/*
 * Shows the web page named by the "url" intent extra in a full-screen WebView with its back button
 * hidden. WebViewHelper is built around the view and receives forwarded activity results. Page
 * scripts can call goBack and closeWindow through the "eaphone" bridge. The system back key and
 * the bridge's goBack share goBackOrFinish, which steps back in the page history and finishes the
 * activity only when there is no history left.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoRelativeLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.AnalyticsUtils;
import come.yifeng.huaqiao_doctor.utils.WebViewHelper;

/**
 * 无标题栏的网页
 */
public class WebNotTitleActivity extends BaseActivity {
	private WebView webView;
	private AutoRelativeLayout rootLayout;
	private String url;
	private ImageView backButton;
	private WebViewHelper webHelper;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.web_not_title_activity);

		url = getIntent().getStringExtra("url");

		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AnalyticsUtils.resumeStatistics(this);
		// Page tracking starts here and ends in onPause under the same url, so each visible period
		// is counted as one page view.
		MobclickAgent.onPageStart(url);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AnalyticsUtils.pauseStatistics(this);
		AnalyticsUtils.endPageTracking(url);
	}
	
	private void initViews() {
		backButton = (ImageView)findViewById(R.id.iv_head_left);
		webView = (WebView) findViewById(R.id.web_view);
		rootLayout = (AutoRelativeLayout) findViewById(R.id.linear);
		
		webHelper = new WebViewHelper(this, webView, url);
		
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Page scripts call these methods through the name "eaphone".
		webView.addJavascriptInterface(new JsBridge(), "eaphone");
	}
	
	class JsBridge {
		@JavascriptInterface
		public void goBack() {
			// JavascriptInterface methods run on a WebView background thread, not the UI thread,
			// so the WebView navigation is posted to the UI thread.
			WebNotTitleActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					goBackOrFinish();
				}
			});
		}
		
		@JavascriptInterface
		public void closeWindow() {
			WebNotTitleActivity.this.finish();
		}
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		webHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns true when it stepped back in the page history, and false when there was no history
	 * and the activity was finished.
	 */
	private boolean goBackOrFinish() {
		boolean result = true;
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			result = false;
			finish();
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
        // destroy之前，先从父容器中移除webview
		rootLayout.removeAllViews();
        webView.destroy();
	}
}
