/*
 * Shows only the illness description from a PatienDescribe intent extra, under a header whose back
 * arrow closes the screen.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.PatienDescribe;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

public class InquiryDetailConsultationActivity extends BaseActivity {


	private AppHeadView headView;

	private TextView contentText;

	private PatienDescribe describe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_detail_consultation);
		initHead();
		// initViews must run before loadData, which writes to contentText.
		initViews();
		loadData();
	}

	private void loadData() {
		describe = (PatienDescribe) getIntent().getSerializableExtra("info");
		if (describe != null) {
			// A missing extra or an empty description leaves the text view showing whatever the
			// layout set.
			if (!TextUtils.isEmpty(describe.getIllnessDescribe())) {
				contentText.setText(describe.getIllnessDescribe());
			}
		}
	}

	private void initHead() {
		headView = (AppHeadView) findViewById(R.id.headview);
		headView.setVisibilityHead(0, 8, 8, 8, 0, 8);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("患者描述");
	}

	private void initViews() {
		contentText = (TextView) findViewById(R.id.tv_content);
	}
}
