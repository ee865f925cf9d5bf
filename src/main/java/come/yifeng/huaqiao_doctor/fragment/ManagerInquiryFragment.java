/*
 * Shows fifteen default-constructed ManagerInquiryList items through InquiryHistoryAdapter in the
 * message_patient_fragment layout; nothing is loaded from elsewhere.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.InquiryHistoryAdapter;
import come.yifeng.huaqiao_doctor.model.ManagerInquiryList;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ManagerInquiryFragment extends BaseFragment {
	private ListView listView;
	private InquiryHistoryAdapter adapter;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls, but initViews and initList still run each time,
		// so a returning fragment gets a fresh list and adapter.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.message_patient_fragment, container, false);
		}
		initViews();
		initList();
		return rootView;
	}

	private void initViews(){
		listView = (ListView)rootView.findViewById(R.id.lv_message);
	}
	private void initList(){
		List<ManagerInquiryList> list = new ArrayList<>();
		// The count is fixed at 15, whatever data exists.
		for(int i=0; i<15; i++){
			list.add(new ManagerInquiryList());
		}
		adapter = new InquiryHistoryAdapter(list,getActivity());
		listView.setAdapter(adapter);
	}
}
