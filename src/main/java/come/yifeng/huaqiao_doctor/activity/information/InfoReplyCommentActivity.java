/*
 * Shows a reply-to-comment screen on the describe_activity layout, with a back arrow that finishes
 * the activity, a centred title and a "提交" label on the right. onCreate looks up the header and
 * text box before configuring the header.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/** 回复评论 */
public class InfoReplyCommentActivity extends BaseActivity {
    private View rootView;
    private AppHeadView headView;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.describe_activity, null);
        setContentView(rootView);
        // initViews must precede initHeadView, which dereferences headView.
        initViews();
        initHeadView();
        initData();
    }

    private void initData() {

    }

    private void initHeadView() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setTextCenter("回复评论");
        headView.setTextRight("提交");
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        // edt_info is the text box in the describe_activity layout that this screen reuses.
        contentInput = (EditText) findViewById(R.id.edt_info);

    }
}
