/*
 * Shows a monthly fee summary with a month picker. onCreate inflates the layout, looks up the
 * views, then fills the header and a fixed table of rows before it attaches the arrow listeners.
 * findViews must run first, because initData and bindClicks both use the views it stores. The
 * selected month lives only in currentDate as formatted text. Each arrow click shifts that text by
 * one month through DateUtils and redisplays it; the click handler changes only the label, not the
 * list.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.MyMoneyAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.MyMoney;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

public class PersonMyMoneyActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;

    private AppHeadView headView;
    private ListView listView;
    private TextView timeText;//时间（年月）
    private ImageView leftButton;
    private ImageView rightButton;

    /**
     * Built once in initData from the fixed rows below and kept for the life of the screen.
     */
    private MyMoneyAdapter adapter;

    /**
     * Both the label on screen and the input for the next shift, so it must always stay in the
     * "yyyy年MM月" pattern that calculateDate is told to parse.
     */
    private String currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.person_mymoney_activity, null);
        setContentView(rootView);

        // findViews fills the fields that initData and bindClicks read; running either before it
        // would hit null views.
        findViews();
        initData();
        bindClicks();
    }

    private void bindClicks() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void initData() {
        // 默认显示当前月的时间
        currentDate = DateUtils.formatNow("yyyy年MM月");
        // The label starts on the current month, so the first arrow click moves one month from
        // today.
        timeText.setText(currentDate);

        // Only the first and fifth header items are shown, which here are the back image and the
        // centre title.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            public void onClick(View v) {
                PersonMyMoneyActivity.this.finish();
            }
        });
        headView.setTextCenter("我的诊金");

        List<MyMoney> list = new ArrayList<MyMoney>();
        // The first entry is the column header row, built in the same MyMoney shape as the data
        // rows so the adapter draws it like any other row.
        list.add(new MyMoney("名称", "服务人数", "单价", "合计"));
        list.add(new MyMoney("网络问诊", "10人", "25元/次", "250元"));
        list.add(new MyMoney("上门面诊", "10人", "25元/次", "250元"));
        list.add(new MyMoney("巡诊", "10人", "25元/次", "250元"));
        list.add(new MyMoney("家庭医生", "10人", "25元/次", "250元"));

        adapter = new MyMoneyAdapter(list, this);
        listView.setAdapter(adapter);
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_money);
        timeText = (TextView) findViewById(R.id.tv_time);
        leftButton = (ImageView) findViewById(R.id.iv_left);
        rightButton = (ImageView) findViewById(R.id.iv_right);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Input and output use the same pattern so the result can be parsed again on the
                // next click; REDUCE by MONTH steps back one month.
                currentDate = DateUtils.calculateDate(currentDate, "yyyy年MM月", "yyyy年MM月",
                        DateUtils.DateOperation.REDUCE, DateUtils.DateUnit.MONTH);
                timeText.setText(currentDate);
                break;
            case R.id.iv_right:
                // ADD by MONTH steps forward one month, with the same round-trip format rule as
                // the left arrow.
                currentDate = DateUtils.calculateDate(currentDate, "yyyy年MM月", "yyyy年MM月",
                        DateUtils.DateOperation.ADD, DateUtils.DateUnit.MONTH);
                timeText.setText(currentDate);
                break;
            default:
                break;
        }

    }

}
