/*
 * Loads a doctor's existing advice text into an edit box and posts the edited text back to the
 * server. onCreate reads the doctor id from the "id" extra and sends a GET. The reply arrives on
 * handler under code 1 and fills the box. The submit button rejects empty text and otherwise posts
 * it. That reply arrives under code 100, and on success the screen closes.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorFindAdvice;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class DoctorAdviceActivity extends BaseActivity {

	private AppHeadView headView;
	private EditText contentEdit;
	private Button submitButton;

	/**
	 * Replaced in onCreate by the "id" extra before either request is built; both request URLs end
	 * with this value.
	 */
	private String doctorId = "";

	/**
	 * The what codes 1 (load) and 100 (save) must match the codes that loadAdvice and submitAdvice
	 * pass to request. Both bodies are parsed as CommentData JSON.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only codes 1 and 100 are handled; any other what code falls through the switch and
			// nothing is shown.
			switch (msg.what) {
			case 1:
				Type type = new TypeToken<CommentData<DoctorFindAdvice>>() {
				}.getType();
				CommentData<DoctorFindAdvice> data = new Gson().fromJson(
						msg.obj.toString(), type);
				if (data.isSuccess()) {
					// A successful reply whose advice is null or empty leaves the box unchanged
					// and shows a toast instead.
					if (!TextUtils.isEmpty(data.getData().getAdvice())) {
						contentEdit.setText(data.getData().getAdvice());
					}else{
						ToastUtils.showToast("医生没有开建议",1000);
					}
				} else {
					ToastUtils.showToast(data.getMessage(), 1000);
				}
				break;
			case 100:
				CommentData data_ = new Gson().fromJson(msg.obj.toString(),
						CommentData.class);
				if (data_.isSuccess()) {
					ToastUtils.showToast("添加医生建议成功", 1000);
					// The screen closes only on success, so after a failed save the typed text
					// stays on screen for another try.
					finish();
				} else {
					ToastUtils.showToast(data_.getMessage(), 1000);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_advice_activity);
		initHead();
		// initViews must run before initListeners, because the click listener is attached to
		// submitButton, which initViews looks up.
		initViews();
		initListeners();

		doctorId = getIntent().getStringExtra("id");
		// Runs after doctorId is read, so the GET URL carries the id from the intent.
		loadAdvice();
	}

	private void initListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(contentEdit.getText())){
					ToastUtils.showToast("请输入建议", 1000);
				}else{
					submitAdvice();
				}
			}
		});
	}

	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.edt_content);
		submitButton = (Button) findViewById(R.id.btn_submit);
	}

	private void initHead() {
		headView = (AppHeadView) findViewById(R.id.headview);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("医生建议");
	}

	/***
	 * 加载建议
	 */
	private void loadAdvice() {
		String URL = "https://api.clinic.example" + "/wenzhen-api/v1"
				+ "/doctor/findAdvice/" + doctorId;
		RequestParams params = new RequestParams(URL);
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	/***
	 * 提交医生建议
	 */
	private void submitAdvice() {
		String URL_ADD = "https://api.clinic.example" + "/wenzhen-api/v1"
				+ "/doctor/updateAdvice/" + doctorId;
		RequestParams params = new RequestParams(URL_ADD);
		if (TextUtils.isEmpty(contentEdit.getText().toString())) {
			ToastUtils.showToast("请输入建议", 1000);
			return;
		} else {
			// The text goes as the "advice" form field; the empty check repeats the click
			// listener's, so no request is ever built for empty text.
			params.addBodyParameter("advice", contentEdit.getText().toString());
		}
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 100, true, null);
	}
}
