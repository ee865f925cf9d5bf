/*
 * Lets a doctor name a new team and send the request to create it. Tapping the header's right text
 * checks that the name is non-empty and asks for confirmation in a one-button dialog; createTeam
 * then posts the name as JSON. The reply reaches handler as code 1, or 0 on failure. On success a
 * toast is shown and the screen closes with result 0; otherwise the server's message is shown and
 * the form stays open.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 创建团队
 */
public class CreateTeamActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private EditText teamNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_team_activity);
		findViews();
		bindListeners();
		initHeadView();
	}

	private void bindListeners() {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}
	private void createTeam() throws JSONException, IOException {
		// The loading indicator shown here is dismissed in both handler branches, 1 and 0.
		showLoading(R.string.loading_up);
		JSONObject json = new JSONObject();
		// The suffix 团队 (team) is appended to the typed text, so typing "Heart" creates "Heart团队".
		json.put("name", teamNameEdit.getText().toString() + "团队");
		RequestParams params = new RequestParams("https://api.service.example/doctor-team/v1/team/");
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, json.toString());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					dismissLoading();
					Type type = new TypeToken<CommentData<TeamCreate>>() {}.getType();
					CommentData<TeamCreate> data = new Gson()
							.fromJson(msg.obj.toString(), type);
					if (data.isSuccess()) {
						ToastUtils.showToast("团队创建成功",0);
						setResult(0);
						finish();
					} else {
						// The server's message is shown and the typed name is kept, so the user
						// can change it and try again.
						ToastUtils.showMessage(data.getMessage());
					}
					break;
				case 0:
					dismissLoading();
					ToastUtils.showErrorCode(0);
					break;

				default:
					break;
			}
		}


	};

	private void initHeadView() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("创建团队");
		headView.setTextRight("创建");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String teamName = teamNameEdit.getText().toString();
				// An empty name does nothing: no dialog, no request and no message.
				if (!TextUtils.isEmpty(teamName)) {
					// The confirmation quotes the name as typed, without the suffix that
					// createTeam adds.
					final Dialog dialog = DialogFactory.showOneButtonDialog(CreateTeamActivity.this, "是否申请创建“" + teamName + "”");
					TextView sureText = (TextView) dialog.findViewById(R.id.tv_sure);
					sureText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog closes before the request; JSON or IO errors from
							// createTeam are only logged, with no message to the user.
							dialog.dismiss();
							try {
								createTeam();
							} catch (JSONException e) {
								LogUtils2.logException(e);
							} catch (IOException e) {
								LogUtils2.logException(e);
							}
						}
					});
					dialog.show();
				}
			}
		});
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		teamNameEdit = (EditText) findViewById(R.id.edt_create);
	}
}
