/*
 * Shows the about screen: a header with a back button and title, the app version under a label,
 * and two rows that each open a web page. onCreate sets the layout, then runs initHead and
 * bindViews, and only then reads the version, because versionView is assigned in bindViews. Both
 * rows share one onClick, which builds a url/title map and passes it to IntentUtils to start
 * WebActivity.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.WebActivity;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 关于我们
 * 
 */
public class AboutActivity extends BaseActivity implements OnClickListener {
	private TextView statementView, functionView, versionView;
	private AppHeadView headView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.setting_about_activity);
		initHead();
		bindViews();

		String versionName = CommonUtils.getVersionName(this);
		// The shown text is the label string followed directly by the version name, with no
		// separator added here; for example, label plus 2.1.
		versionView.setText(getString(R.string.version_name) + versionName);
	}

	private void bindViews() {
		statementView = (TextView) findViewById(R.id.tv_statement);
		functionView = (TextView) findViewById(R.id.tv_function);
		versionView = (TextView) findViewById(R.id.tv_version);

		functionView.setOnClickListener(this);
		statementView.setOnClickListener(this);
	}

	private void initHead() {
		headView = (AppHeadView) findViewById(R.id.headview);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter(R.string.set_about);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id. The two rows differ only in which url string resource and title
		// they put into the map, and any other id is ignored.
		switch (v.getId()) {
		case R.id.tv_function:// 功能介绍
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("url", getString(R.string.web_introdution_url));
			map1.put("title", "功能介绍");
			IntentUtils.startActivity(this, WebActivity.class, false, map1);
			break;

		case R.id.tv_statement:// 声明
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("url", getString(R.string.web_agreement_url));
			map.put("title", getString(R.string.agreement));
			IntentUtils.startActivity(this, WebActivity.class, false, map);
			break;

		default:
			break;
		}
	}

}
