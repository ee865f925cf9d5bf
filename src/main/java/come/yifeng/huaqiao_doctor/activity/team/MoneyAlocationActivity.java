/*
 * Loads the fee-rate groups for the team id kept in preferences and shows them in two collapsible
 * lists. Entries from a group named "HuiZhen" go to the home-doctor list, and every other group's
 * entries go to the internet-consultation list. submitRate posts one changed rate. When it
 * succeeds, both lists are cleared and the whole set is fetched again through the same handler.
 * Tapping either title hides or shows its list and swaps the arrow icon to match.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.HospitalFeeAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamHospitalFee;
import come.yifeng.huaqiao_doctor.model.TeamHospitalFeeList;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MoneyAlocationActivity extends BaseActivity implements OnClickListener {
	//修改费率
	public static final int REQUEST_RATE = 200;
	private AppHeadView headView;
	private TextView internetAskTitle, homeDoctorTitle;
	private ListView internetAskList, homeDoctorList;
	private List<TeamHospitalFee> internetAskData, homeDoctorData;
	private HospitalFeeAdapter internetAskAdapter, homeDoctorAdapter;
	/**
	 * Arrow icons for the section titles: pull-down while a list is shown, pull-right while it is
	 * hidden.
	 */
	private Drawable pullDownIcon, pullRightIcon;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_alocation_activity);
		findViews();
		setupViews();
		bindClickListeners();
	}

	private void bindClickListeners() {
		// Each title toggles only its own list. The icon is chosen from the list's visibility at
		// the moment of the tap.
		internetAskTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (internetAskList.getVisibility() == View.VISIBLE) {
					internetAskList.setVisibility(View.GONE);
					internetAskTitle.setCompoundDrawables(pullRightIcon, null, null, null);
				} else {
					internetAskList.setVisibility(View.VISIBLE);
					internetAskTitle.setCompoundDrawables(pullDownIcon, null, null, null);

		        }
            }
		});

		homeDoctorTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (homeDoctorList.getVisibility() == View.VISIBLE) {
					homeDoctorList.setVisibility(View.GONE);
					homeDoctorTitle.setCompoundDrawables(pullRightIcon, null, null, null);
				} else {
					homeDoctorList.setVisibility(View.VISIBLE);
					homeDoctorTitle.setCompoundDrawables(pullDownIcon, null, null, null);

				}
			}
		});

	}

	private void setupViews() {
		pullDownIcon = getResources().getDrawable(R.mipmap.icon_pull_down);
		// setCompoundDrawables draws a drawable using its existing bounds, so bounds are set here
		// once, sized to the drawable's minimum width and height.
		pullDownIcon.setBounds(0, 0, pullDownIcon.getMinimumWidth(), pullDownIcon.getMinimumHeight());

		pullRightIcon = getResources().getDrawable(R.mipmap.icon_pull_right);
		pullRightIcon.setBounds(0, 0, pullRightIcon.getMinimumWidth(), pullRightIcon.getMinimumHeight());

		internetAskData = new ArrayList<>();
		homeDoctorData = new ArrayList<>();
		// The adapters wrap the two data lists, and the handler changes those lists in place and
		// then notifies them.
		internetAskAdapter = new HospitalFeeAdapter(internetAskData, this);
		internetAskList.setAdapter(internetAskAdapter);
		homeDoctorAdapter = new HospitalFeeAdapter(homeDoctorData, this);
		homeDoctorList.setAdapter(homeDoctorAdapter);

		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("诊金分配");

		// The fee request is sent only after both adapters exist, because the handler notifies
		// them when the reply arrives.
		requestFeeData();
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		internetAskTitle = (TextView) findViewById(R.id.tv_internet_ask);
		internetAskList = (MListView) findViewById(R.id.lv_internet_ask);
		homeDoctorTitle = (TextView) findViewById(R.id.tv_home_doctor);
		homeDoctorList = (MListView) findViewById(R.id.lv_home_doctor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		
		}
	}

	private void requestFeeData() {
		// Both the query and the change use the teamId stored in PreferenceHelper, not an intent
		// extra.
		RequestParams params = new RequestParams(ApiUrls.teamRateQueryUrl(PreferenceHelper.getString("teamId")));
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	/**
	 * Sends rateId and rateValue as query parameters on a POST. The reply is handled under
	 * REQUEST_RATE.
	 */
	public void submitRate(String rateId, String rateValue) {
		RequestParams params = new RequestParams(ApiUrls.teamRateModifyUrl(PreferenceHelper.getString("teamId")));
		params.addQueryStringParameter("rateId", rateId);
		params.addQueryStringParameter("rateValue", rateValue);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, REQUEST_RATE, true, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: {

					Type type = new TypeToken<CommentData<List<TeamHospitalFeeList>>>() {
					}.getType();
					CommentData<List<TeamHospitalFeeList>> comments = new Gson().fromJson(msg.obj.toString(), type);

					// 判断返回结果，取回内容
					if (comments.isSuccess()) {
						// A null or empty data list leaves both sections unchanged.
						if (comments.getData() != null && comments.getData().size() > 0) {
							for (int i = 0; i < comments.getData().size(); i++) {
								// The match is exact and case-sensitive, so a group named anything
								// other than "HuiZhen" goes into the internet-consultation list.
								if (comments.getData().get(i).getName().equals("HuiZhen")) {
									List<TeamHospitalFee> homeDoctor = comments.getData().get(i).getEntry();
									// Entries are appended. Only a successful rate change clears
									// either list, before requesting it again.
									homeDoctorData.addAll(homeDoctor);
									homeDoctorAdapter.notifyDataSetChanged();
								} else {
									List<TeamHospitalFee> internetAsk = comments.getData().get(i).getEntry();
									internetAskData.addAll(internetAsk);
									internetAskAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						ToastUtils.showToast(comments.getMessage(), 1000);
					}
					break;
				}
				case REQUEST_RATE: {
					// The raw CommentData type is enough here, because only the success flag and
					// the message are read.
					CommentData result = new Gson().fromJson(msg.obj.toString(), CommentData.class);
					if (result.isSuccess()) {
						// Clearing before the new request keeps the appending reply from adding a
						// second copy of each rate.
						internetAskData.clear();
						homeDoctorData.clear();
						internetAskAdapter.notifyDataSetChanged();
						homeDoctorAdapter.notifyDataSetChanged();
						requestFeeData();
					} else {
						ToastUtils.showToast(result.getMessage(), 1000);
					}
					break;
				}
				case 0:
					// Message code 0 only shows the network error toast, and the lists stay as
					// they were.
					ToastUtils.showNetError();
					break;

			}
		}
	};

}
