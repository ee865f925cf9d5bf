/*
 * Shows fifteen empty strings through InquiryRecordAdapter in the shared message_patient_fragment
 * layout; the rows come from no other source.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.InquiryRecordAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class PatientMessageFragment extends BaseFragment {
	private ListView listView;
	private InquiryRecordAdapter adapter;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is inflated once and reused, while the list and adapter are rebuilt on
		// every call.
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
		List<String> list = new ArrayList<>();
		// Always 15 rows, each an empty string.
		for(int i=0; i<15; i++){
			list.add("");
		}
		adapter = new InquiryRecordAdapter(list,getActivity());
		listView.setAdapter(adapter);
	}
}
