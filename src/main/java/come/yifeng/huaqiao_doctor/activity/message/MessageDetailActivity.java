/*
 * Shows a message detail screen: a header whose back button closes it, and a WebView inside a
 * layout. The views are bound in onCreate. onDestroy empties the layout and then destroys the
 * WebView, so the view is released with the activity.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 消息的详情界面
 *
 */

public class MessageDetailActivity extends BaseActivity implements OnClickListener{

	private AppHeadView headView;
	
	private WebView webView;
	private AutoLinearLayout contentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_activity);
		
		findViews();
	
	}

	private void findViews() {
		headView = (AppHeadView)findViewById(R.id.headview);
		webView = (WebView)findViewById(R.id.web_view);
		contentLayout = (AutoLinearLayout)findViewById(R.id.linear);
		 
		headView.setVisibilityHead(View.VISIBLE, View.GONE,View.GONE,View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new OnClickListener() { // 返回

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("消息详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both views were bound in findViews; the layout is emptied before destroy is called on
		// the WebView.
		contentLayout.removeAllViews();
		webView.destroy();
	}
	
}
