/*
 * Shows a list filled by IntegralShopAdapter and opens IntegraShopDetailActivity when a row is
 * tapped. onCreateView inflates the layout once and keeps it in rootView. initListView then finds
 * the ListView, and setupAdapter attaches the adapter, creating it on the first pass and only
 * refreshing it on later passes.
 */
package come.yifeng.huaqiao_doctor.fragment.person;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.IntegralShopAdapter;
import come.yifeng.huaqiao_doctor.activity.personcenter.IntegraShopDetailActivity;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

/**
 * 积分商城
 */
public class IntegralShopFragment extends BaseFragment {

    private View rootView;
    private ListView listView;
    private IntegralShopAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Passing null as the parent means the layout's root layout params are not resolved
            // against a container, and the view is returned unattached.
            rootView = inflater.inflate(R.layout.person_integralshop_fragment, null);
        }
        initListView(rootView);
        return rootView;
    }

    private void initListView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listview);
        setupAdapter();
    }

    private void setupAdapter() {
        // The adapter outlives view recreation, so a second onCreateView reattaches the same
        // instance after notifyDataSetChanged instead of building a new one.
        if(adapter == null){
            adapter = new IntegralShopAdapter(getActivity());
        }else{
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position and id are not passed on, so each row opens the same detail screen.
                IntentUtils.startActivity(getActivity(), IntegraShopDetailActivity.class, false);
            }
        });
    }
}
