/*
 * Shows a screen whose header title is the "name" extra of the starting Intent, with a back arrow
 * that closes it. The extra is required: without it, toString is called on null and opening the
 * screen throws.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

public class NoCreateActivity extends BaseActivity implements OnClickListener {

    private AppHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_create_activity);

        bindViews();
        initExtras();
        initViews();

    }

    private void initExtras() {
    }

    private void initViews() {
        String name = getIntent().getSerializableExtra("name").toString();
        headView.setVisibilityHead(View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter(name);
    }

    private void bindViews() {
        headView = (AppHeadView) this.findViewById(R.id.headview);
    }

    /**
     * No view registers this activity as its click listener, so the switch has no cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
