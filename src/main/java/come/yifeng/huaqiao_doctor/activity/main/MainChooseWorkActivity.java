/*
 * Lets the user pick the start and end of an overtime period with two time pickers, each writing
 * "hour:minute" into the TextView that was tapped. The header's submit button shows a success
 * toast and closes the screen without reading the picked times or sending a request.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.picker.TimePicker.OnTimePickListener;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 选择加班时间界面
 * 
 * 
 */
public class MainChooseWorkActivity extends BaseActivity implements
		OnClickListener {
	private AppHeadView headView;
	private TextView beginTimeText;
	private TextView timeText;
	private TextView overTimeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_choosework_activity);
		findViews();
		bindClickListeners();
		setupHead();
	}

	/* 绑定事件监听器 */
	private void bindClickListeners() {
		beginTimeText.setOnClickListener(this);
		overTimeText.setOnClickListener(this);
	}

	private void setupHead() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setTextCenter("选择加班时间");
		headView.setTextRight("提交");
		headView.setTextOnClickListenerRight(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Nothing is validated here; submit succeeds even if no time was picked.
				ToastUtils.showToast("您已成功提交加班申请", Toast.LENGTH_SHORT);
				finish();
			}
		});
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		beginTimeText = (TextView) findViewById(R.id.tv_begin_time);
		overTimeText = (TextView) findViewById(R.id.tv_over_time);
		timeText = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_begin_time:
			// A new picker is built on each tap; hour "9" and minute "30" would be shown as
			// "9:30".
			TimePicker tp = new TimePicker(MainChooseWorkActivity.this, 0);
			tp.setTopLineVisible(false);
			tp.setOnTimePickListener(new OnTimePickListener() {

				@Override
				public void onTimePicked(String hour, String minute) {
					beginTimeText.setText(hour + ":" + minute);
				}
			});
			tp.show();

			break;
		case R.id.tv_over_time:
			TimePicker tp2 = new TimePicker(MainChooseWorkActivity.this, 0);
			tp2.setTopLineVisible(false);
			tp2.setOnTimePickListener(new OnTimePickListener() {

				@Override
				public void onTimePicked(String hour, String minute) {
					overTimeText.setText(hour + ":" + minute);
				}
			});
			tp2.show();
			break;
		default:
			break;
		}

	}

}
