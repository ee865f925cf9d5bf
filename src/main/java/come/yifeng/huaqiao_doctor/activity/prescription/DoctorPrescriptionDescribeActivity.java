/*
 * A free-text editing screen that returns what the user typed to the screen that opened it.
 * onCreate must call findViews before setListeners and initHeadView, because both of those
 * dereference the views findViews assigns. A text watcher shows the clear icon only while the
 * field holds text. The header's right text saves and closes, and its left image closes without
 * setting any result.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

public class DoctorPrescriptionDescribeActivity extends BaseActivity implements View.OnClickListener {

	private AppHeadView headView;
	private EditText editText;
	private ImageView closeIcon;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(
				R.layout.remark_edit_activity, null);
		setContentView(rootView);
		findViews();
		setListeners();
		initHeadView();
	}

	private void setListeners() {
		closeIcon.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the field's current text rather than s; an empty field hides the clear
				// icon and any character shows it again.
				if (editText.getText().toString().equals("")) {
					closeIcon.setVisibility(View.GONE);
				} else {
					closeIcon.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initHeadView() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("医嘱描述");
		headView.setTextRight("保存");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The text is returned under the extra key "text"; an empty field returns an empty
				// string, not null.
				data.putExtra("text", editText.getText().toString());
				// Result code 0 is the numeric value of RESULT_CANCELED, so a caller can tell a
				// save from a back press only by the data intent carrying the "text" extra.
				DoctorPrescriptionDescribeActivity.this.setResult(0, data);
				finish();
			}
		});
	}


	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		editText = (EditText) findViewById(R.id.edt_data);
		closeIcon = (ImageView) findViewById(R.id.iv_close);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			// Setting the empty text fires onTextChanged, which then hides the clear icon, so
			// clicking it needs no separate visibility call.
			editText.setText("");
			break;

		default:
			break;
		}

	}
}
