/*
 * Edits one text value for a caller: the "content" extra pre-fills the field, and the header's
 * submit text returns the edited text as the "content" extra with result code 2, then closes.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 编辑个人信息
 * 
 */
public class PersonEditActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_edit_activity);
		initViews();
		initData();
		initListeners();
	}

	private void initListeners() {

	}

	private void initData() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.VISIBLE);
		// Back closes without setResult, so the caller gets RESULT_CANCELED and no content.
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonEditActivity.this.finish();
			}
		});
		headView.setTextCenter("编辑个人信息");
		headView.setTextRight("提交");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("content", contentEdit.getText()
						.toString());
				// Callers recognise a submitted edit by result code 2, not RESULT_OK.
				PersonEditActivity.this.setResult(2, intent);
				PersonEditActivity.this.finish();
			}
		});
		// The "content" extra must be present; if it is missing, toString on null throws a
		// NullPointerException.
		String content = getIntent().getSerializableExtra("content")
				.toString();
		contentEdit.setText(content);
	}

	private void initViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		contentEdit = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}

	}
}
