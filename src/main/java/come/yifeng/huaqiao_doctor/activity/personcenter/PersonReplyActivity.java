/*
 * Adds or edits a doctor's reply template and sends it to the server. onCreate reads style from
 * the Intent, then initViews reads the title and, when editing, the template id and text, and
 * labels the radio buttons to suit style. A bottom popup lists preset texts; tapping one copies it
 * into the edit box. Submit maps style and the checked radio to a bigtype/smalltype pair, then
 * POSTs a new template or PATCHes an existing one by id. Both paths report to the same handler
 * with what 1. The inherited clickEnabled flag is cleared after sending and set again when the
 * handler hears back.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.InquiryAnswerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FastResponse;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 快速回复及填写&&快速提问及填写<br>
 * style<br>
 * 0:添加网络问诊模板 1:添加医嘱建议模板 2~6:编辑已有模板<br>
 * 说明：在点击添加、编辑时，传参，来区别当前操作的是哪一个模板
 */
public class PersonReplyActivity extends BaseActivity implements
		View.OnClickListener {
	private View rootView;

	private AppHeadView headView;

	private RadioButton firstRadio;
	private RadioButton secondRadio;
	private RadioButton thirdRadio;

	private EditText contentEdit;

	// 模板填充
	private LinearLayout popupView;
	private BottomPopupWindow popupDialog;

	private String title;// 头部显示的名字
	/**
	 * Defaults to 0 when the caller passes no "style" extra, which opens the screen as adding a
	 * network-inquiry template.
	 */
	private int style;// 区分是哪块的代码
	private String id;// 编辑模板时（style>=2）需要传的模板id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.info_replycomment_activity,
				null);
		setContentView(rootView);

		style = getIntent().getIntExtra("style", 0);

		findViews();
		initViews();
		setupPopup();
		bindListeners();
	}

	private void bindListeners() {

	}

	private void initViews() {
		// The caller must pass a "title" extra; getSerializableExtra returns null when it is
		// missing, and toString then throws.
		title = getIntent().getSerializableExtra("title").toString();

		// Edit modes also need "id" and "content" extras; the stored text is preloaded so the
		// doctor edits rather than retypes it.
		if (style >= 2) {
			id = getIntent().getSerializableExtra("id").toString();
			contentEdit.setText(getIntent().getSerializableExtra("content")
					.toString());
		}

		headView.setTextCenter(title);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			public void onClick(View v) {
				PersonReplyActivity.this.finish();
			}
		});
		headView.setTextRight("提交");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			public void onClick(View v) {
				// Drops taps while a request is in flight, so one press cannot send the template
				// twice.
				if (clickEnabled)
					submitReply();
			}
		});

		// When adding, the radios choose the small type: two choices for inquiries and three for
		// advice. When editing, the type is fixed by style, so the first two radios are hidden.
		if (style == 0) {
			firstRadio.setText("快速提问");
			secondRadio.setText("快速回复");
			thirdRadio.setVisibility(View.GONE);
		} else if (style == 1) {
			firstRadio.setText("饮食建议");
			secondRadio.setText("运动建议");
			thirdRadio.setText("注意事项");
			thirdRadio.setVisibility(View.VISIBLE);
		} else if (style >= 2) {
			firstRadio.setVisibility(View.GONE);
			secondRadio.setVisibility(View.GONE);
		}
	}

	private void submitReply() {
		String content = contentEdit.getText().toString();
		// Empty text shows a toast and sends nothing; clickEnabled stays true so the user can
		// retry.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast("请输入内容", 1000);
		} else {
			// With style 0, any state other than the first radio checked, including none checked,
			// sends BIG_QUICK_REPLY.
			if (style == 0) {
				// bigType:NETWORK_INQUIRY(网络问诊)
				// smallType:BIG_QUICK_QUESTION(快速提问)
				if (firstRadio.isChecked()) {
					postReply("NETWORK_INQUIRY", "BIG_QUICK_QUESTION", content);
				} else {
					postReply("NETWORK_INQUIRY", "BIG_QUICK_REPLY", content);
				}
			} else if (style == 1) {
				// bigType:DOCTOR_ADVISED("医嘱建议")
				// smallType:SMALL_DIET_ADVICE（饮食建议） SMALL_EXERCISE_ADVICE（运动建议）
				// SMALL_ANNOUNCEMENTS(注意事项)
				if (firstRadio.isChecked()) {
					postReply("DOCTOR_ADVISED", "SMALL_DIET_ADVICE", content);
				} else if (secondRadio.isChecked()) {
					postReply("DOCTOR_ADVISED", "SMALL_EXERCISE_ADVICE",
							content);
				} else {
					postReply("DOCTOR_ADVISED", "SMALL_ANNOUNCEMENTS", content);
				}
			} else if (style == 2) {
				updateReply("NETWORK_INQUIRY", "BIG_QUICK_QUESTION", content,
						id);
			} else if (style == 3) {
				updateReply("NETWORK_INQUIRY", "BIG_QUICK_REPLY", content, id);
			} else if (style == 4) {
				updateReply("DOCTOR_ADVISED", "SMALL_DIET_ADVICE", content, id);
			} else if (style == 5) {
				updateReply("DOCTOR_ADVISED", "SMALL_EXERCISE_ADVICE", content,
						id);
			} else if (style == 6) {
				updateReply("DOCTOR_ADVISED", "SMALL_ANNOUNCEMENTS", content,
						id);
			}
			// Cleared only after a send path has run; the handler sets it back on either a network
			// error or a response.
			clickEnabled = false;
		}
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		firstRadio = (RadioButton) findViewById(R.id.radio_1);
		secondRadio = (RadioButton) findViewById(R.id.radio_2);
		thirdRadio = (RadioButton) findViewById(R.id.radio_3);
		contentEdit = (EditText) findViewById(R.id.edt_info);
	}

	private void setupPopup() {
		// The popup layout is built here once and reused each time it is shown.
		popupDialog = new BottomPopupWindow(this,
				R.layout.inquiry_answer_question_activity, false);
		popupView = popupDialog.getPopupLayout();

		ListView listview = (ListView) popupView.findViewById(R.id.listview);
		listview.setAdapter(new InquiryAnswerAdapter(this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupDialog.dismiss();
				Intent in = new Intent();
				TextView tv_content = (TextView) view
						.findViewById(R.id.tv_content);
				// Takes the text of the tapped row's tv_content and replaces whatever is already
				// in the edit box.
				CharSequence content = tv_content.getText().toString();
				contentEdit.setText(content);
			}
		});

		ImageView ic_dismiss = (ImageView) popupView
				.findViewById(R.id.ic_dismiss);
		ic_dismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * @desc 添加回复模板
	 */
	private void postReply(String bigType, String smallType, String content) {
		// Creates a new template; the JSON body is passed as a string, and the response comes back
		// to the handler as what 1.
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/replytemplate/");
		JSONObject obj = new JSONObject();
		// put with literal keys and String values is not expected to throw; if it does, the
		// exception is only logged and the partly built body is still sent.
		try {
			obj.put("bigtype", bigType);// 大类型
			obj.put("content", content);
			obj.put("smalltype", smallType);// 小类型
		} catch (JSONException e) {
			LogUtils2.logException(e);
		}
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, obj.toString());
	}

	/**
	 * @desc 修改回复模板
	 */
	private void updateReply(String bigType, String smallType, String content,
			String id) {
		// The template id is appended to the collection path so PATCH targets that one template.
		String url = "https://api.clinic.example/wenzhen-api/v1/replytemplate/" + id;
		JSONObject obj = new JSONObject();
		try {
			obj.put("bigtype", bigType);// 大类型
			obj.put("content", content);
			obj.put("smalltype", smallType);// 小类型
		} catch (JSONException e) {
			LogUtils2.logException(e);
		}
		// Sent through HttpRequester rather than HttpRequestUtils, but it uses the same handler
		// and what code as postReply, so both share one result path.
		HttpRequester.request(HttpRequester.HttpMethod2.PATCH, url, handler, 1, obj.toString(),
				null);
	}

	/**
	 * Runs on the thread that created the activity. what 0 means a network failure and what 1
	 * carries the response body in obj; both re-enable submit.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showNetError();
				clickEnabled = true;
				break;
			case 1:
				handleSubmitResult(msg.obj.toString());
				clickEnabled = true;
				break;
			default:
				break;
			}
		}
	};

	private void handleSubmitResult(String result) {
		// The TypeToken keeps the generic FastResponse argument so Gson can build the nested
		// payload type.
		Type type = new TypeToken<CommentData<FastResponse>>() {
		}.getType();
		CommentData<FastResponse> data = new Gson().fromJson(result, type);
		// On success, a broadcast with action ACTION_UPDATE_RESPONSE goes out so listening screens
		// can reload, then this screen closes. On failure, the server's message is shown and the
		// screen stays open.
		if (data.isSuccess()) {
			sendBroadcast(new Intent("ACTION_UPDATE_RESPONSE"));
			finish();
		} else {
			ToastUtils.showMessage(data.getMessage());
		}
	}

}
