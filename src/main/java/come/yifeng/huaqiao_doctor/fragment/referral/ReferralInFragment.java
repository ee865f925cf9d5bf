/*
 * Lists the referrals sent to this doctor and lets the doctor open each one. The list is fetched
 * with requestReferrals every time the view is created, and parseReferrals replaces it in place,
 * because the adapter shares that list. Tapping a row opens the detail screen for a result and
 * remembers the row. A result code of 200 then removes that row locally without fetching again.
 */
package come.yifeng.huaqiao_doctor.fragment.referral;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter6.ReferralInAdapter;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralDetailActivity;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ReferralInList;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class ReferralInFragment extends BaseFragment {

    private View rootView;

    private ListView listView;
    private List<ReferralInList> referrals;
    private ReferralInAdapter adapter;

    private NotDataView noDataView;

    public ReferralInFragment() {
        LogUtils3.error("InfoFragment", "init");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is reused, but initViews and initList still run on every call, which rebuilds
        // the adapter and sends a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.referral_applyout_fragment,
                    container, false);
        }
        initViews();
        initList();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_referral);
        noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
    }

    private void initList() {
        noDataView.setDataText("您还没有转入申请");
        listView.setEmptyView(noDataView);
        referrals = new ArrayList<>();
        adapter = new ReferralInAdapter(getActivity(), referrals);
        listView.setAdapter(adapter);

        // The request is sent before the click listener is attached. This is harmless because the
        // reply arrives later through handler.
        requestReferrals();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ReferralDetailActivity.class);
                // "1" is passed as type, and the row's id lets the detail screen look up the
                // referral itself.
                intent.putExtra("type", (Serializable) "1");
                intent.putExtra("id", (Serializable) referrals.get(position).getId());
                startActivityForResult(intent, 200);
                // Stored so that onActivityResult knows which row to drop. The result always
                // arrives after this line runs.
                selectedReferral = referrals.get(position);
            }
        });
    }

    private ReferralInList selectedReferral;

    private void requestReferrals() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/referral/in/list");
        HttpRequestUtils.request(HttpMethod.GET,handler,params,1,true,null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with result code 200 removes the last opened row. remove works by
        // equality, so nothing changes if that row was already replaced by a later fetch.
        if (resultCode == 200 && selectedReferral != null && referrals != null) {
            referrals.remove(selectedReferral);
            adapter.notifyDataSetChanged();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 返回失败
                    ToastUtils.showNetError();
                    break;
                case 1:// 返回成功
                    parseReferrals(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private void parseReferrals(String data) {
        Type type = new TypeToken<CommentData<List<ReferralInList>>>(){}.getType();
        Gson gson = new Gson();
        CommentData<List<ReferralInList>> commentData = gson.fromJson(data, type);
        if (commentData.isSuccess()) {
            List<ReferralInList> tempList = commentData.getData();
            if (tempList != null) {
                // A non-null reply replaces all rows. A null data field keeps the rows already
                // shown, and an empty list shows noDataView.
                referrals.clear();
                referrals.addAll(tempList);
                adapter.notifyDataSetChanged();
            }
        }else{
            ToastUtils.showMessage(commentData.getMessage());
        }
    }
}
