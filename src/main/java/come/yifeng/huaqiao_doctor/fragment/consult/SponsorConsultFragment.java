/*
 * Shows a fixed list of five named entries in an MListView and lets the user pick a team. Tapping
 * the team label opens ChooseTeamActivity for a result, and a result code of 1 puts the returned
 * team_name into that label. The list is built locally in initData, and no network request is
 * made.
 */
package come.yifeng.huaqiao_doctor.fragment.consult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.ChooseTeamActivity;
import come.yifeng.huaqiao_doctor.adapter.child.ChildAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.Child;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SponsorConsultFragment extends BaseFragment {

	private MListView				listView;
	/**
	 * Filled with five hard-coded entries in initData and handed to ChildAdapter.
	 */
	private List<Child>				childList;
	private ChildAdapter			adapter;
	private TextView				chooseTeamView;
	private View					rootView;

	/**
	 * 构造方法
	 */
	public SponsorConsultFragment() {
		LogUtils3.error("InfoFragment", "init");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null)
			rootView = inflater.inflate(R.layout.sponsor_consultation_fragment, container, false);
		initViews();
		initData();
		return rootView;
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// The same lv_manager id as the attention list, but looked up in this fragment's own
		// layout.
		listView = (MListView) rootView.findViewById(R.id.lv_manager);
		chooseTeamView = (TextView) rootView.findViewById(R.id.tv_choose_team);
	}

	/**
	 * 设置数据
	 */
	private void initData() {
		childList = new ArrayList<Child>();

		childList = new ArrayList<Child>();
		childList.add(new Child("张三"));
		childList.add(new Child("李四"));
		childList.add(new Child("王五"));
		childList.add(new Child("赵六"));
		childList.add(new Child("钱七"));

		if (adapter == null) {
			adapter = new ChildAdapter(getActivity(), childList);
			listView.setAdapter(adapter);
		}
		else
			adapter.notifyDataSetChanged();

		chooseTeamView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1; onActivityResult checks only the result code, not this value.
				startActivityForResult(new Intent(getActivity(), ChooseTeamActivity.class), 1);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only when the result code is 1, which is the case where the label takes the
		// team_name extra.
		if (resultCode == 1)
			chooseTeamView.setText(data.getStringExtra("team_name"));
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				default:
					break;
			}
		};
	};

}
