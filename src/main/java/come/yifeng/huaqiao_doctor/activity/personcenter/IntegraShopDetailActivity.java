/*
 * Shows a detail page for an item from the points shop. It sets the layout, sets up a header whose
 * left image closes the screen and whose center text is a fixed title, and looks up the item image
 * view.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/*** 积分商城详情 */
public class IntegraShopDetailActivity extends BaseActivity {
	private AppHeadView headView;
	private ImageView foodImage;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.person_integralshop_detail_activity);
		// initHead runs after setContentView because it looks up the header in that layout.
		initHead();
		findViews();
		
	}

	private void findViews() {
		foodImage = (ImageView) findViewById(R.id.iv_food);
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
		headView.setTextCenter("详情页面");
	}
}
