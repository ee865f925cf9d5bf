/*
 * Shows a list of patient messages in a view that is inflated once and reused across view
 * creations. Each onCreateView looks up the list again and attaches a new MessagePatientAdapter.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.MessagePatientAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MessageFragment extends BaseFragment {

    private View rootView;
    private ListView listView;
    private MessagePatientAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.message_patient_fragment, container, false);
        }
        initViews();
        setupList();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_message);
    }

    /**
     * The adapter gets fifteen empty strings, so the list always shows fifteen rows and it is
     * replaced on every view creation.
     */
    private void setupList() {
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < 15; i++) {
            messages.add("");
        }
        adapter = new MessagePatientAdapter(messages, getActivity());
        listView.setAdapter(adapter);
    }
}
