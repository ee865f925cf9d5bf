/*
 * Shows the invite-doctor screen: a header with a back button and title, and a list backed by an
 * InviteAdapter built from this activity alone. onCreate builds the header, looks up the list and
 * attaches the adapter, in that order, because setupAdapter needs listView already found.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.InviteAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

public class InviteActivity extends BaseActivity {
    private AppHeadView headView;
    private ListView listView;
    private InviteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_invite_activity);
        initHeadView();
        initViews();
        setupAdapter();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listview);
    }

    /**
     * On the only call, from onCreate, adapter is still null, so it is created. A later call would
     * instead refresh the existing adapter. Either way it is then set on the list.
     */
    private void setupAdapter() {
        if (null == adapter) {
            adapter = new InviteAdapter(InviteActivity.this);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.setAdapter(adapter);
    }

    private void initHeadView() {
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("邀请医生");
    }
}
