/*
 * Hosts a three-tab pager of follow-up visits and lets the doctor push the checked visits of the
 * current tab. The send icon picks a list by tab: tab 0 reads the static pendingVisits and the
 * other tabs read pendingVisitsAlt; this class never fills those lists, it only reads them and
 * clears them in onDestroy. A dialog then either pushes at once with type SYSTEM or opens
 * AssistantActivity, and a later result code 200 triggers a push with type ASSISTANT and the
 * returned assistant id. pushVisits posts the checked items as a JSON array, and pushHandler
 * refreshes tabs 0 and 2 when the push succeeds.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter2.ConsultationPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.activity.manager.AssistantActivity;
import come.yifeng.huaqiao_doctor.inquirychat.FollowUpChatActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FollowUpVisitAttention;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.TabStyler;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class FollowUpVisitActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private AppHeadView headView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ConsultationPagerAdapter pagerAdapter;
    /**
     * Public and static, so any class can set them. They outlive an instance of this activity,
     * which is why onDestroy sets both back to null.
     */
    public static List<FollowUpVisitAttention> pendingVisits;
    public static List<FollowUpVisitAttention> pendingVisitsAlt;
    /**
     * Set to the list that pushVisits last read; handlePushResult only checks it for null before
     * refreshing the tabs.
     */
    private List<FollowUpVisitAttention> pushedVisits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_consultation_activity);

        initViews();
        initTabs();

        initPlaceholder();

        // Asks ActivityRegistry to finish the activity registered under FollowUpChatActivity's
        // class name when this screen is created.
        ActivityRegistry.finishActivity(FollowUpChatActivity.class.getName());
    }

    private void initPlaceholder() {
    }

    private void initTabs() {
        // Seven flags here; onPageSelected switches only the last one between GONE and VISIBLE as
        // the tab changes.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE,
                View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowUpVisitActivity.this.finish();
            }
        });
        headView.setBackgroundResourceRight2(R.mipmap.icon_send);
        headView.setTextCenter("随访提醒");
        headView.setImageOnClickListenerRight2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FollowUpVisitAttention> list = null;
                // Same tab-to-list rule as pushVisits: page 0 uses pendingVisits, pages 1 and 2
                // use pendingVisitsAlt.
                if (viewPager.getCurrentItem() == 0) {
                    list = pendingVisits;
                } else {
                    list = pendingVisitsAlt;
                }

                // A null list and a list with no checked item get the same toast, so the dialog
                // opens only when at least one item is checked.
                if (list == null) {
                    ToastUtils.showToast("请选择要推送的随访", 1000);
                    return;
                }

                boolean bChecked = false;
                // The loop does not stop at the first checked item; the flag only records whether
                // any item is checked.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isCheck()) {
                        bChecked = true;
                    }
                }

                if (!bChecked) {
                    ToastUtils.showToast("请选择要推送的随访", 1000);
                    return;
                } else {
                    // Follow-up push dialog
                    final Dialog dialog = DialogFactory.showFollowupVisitDialog(FollowUpVisitActivity.this);
                    dialog.findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tv_service option pushes straight away with type SYSTEM and an
                            // empty assistant id.
                            pushVisits("SYSTEM", "");
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.tv_assistant).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tv_assistant option only opens AssistantActivity; the push
                            // itself happens in onActivityResult when result code 200 comes back.
                            IntentUtils.startActivity(FollowUpVisitActivity.this, AssistantActivity.class);
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.tv_system).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tv_system option only closes the dialog and sends nothing.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }

            }
        });

        List<String> titles = new ArrayList<String>();
        titles.add("预约关注");
        titles.add("已完成");
        titles.add("已过期");

        pagerAdapter = new ConsultationPagerAdapter(
                getSupportFragmentManager(), titles, this);
        TabStyler.setupTabStrip(viewPager, pagerAdapter, tabStrip,
                getResources().getDisplayMetrics());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int idx) {
                pagerAdapter.getItem(idx);
                // On tab 1 the last head flag becomes GONE; on tabs 0 and 2 it is VISIBLE again,
                // the same as the flags set in initTabs.
                if (idx == 1) {
                    headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE,
                            View.GONE, View.VISIBLE, View.GONE, View.GONE);

                } else {
                    headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE,
                            View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        viewPager = (ViewPager) findViewById(R.id.pager_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 200 is treated as an assistant choice, so data must carry assistantUserId,
        // which becomes the push's assistant id.
        if (resultCode == 200) { // 助理
            pushVisits("ASSISTANT", data.getStringExtra("assistantUserId"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        final String userId = intent.getStringExtra("userId");
        final String chat = intent.getStringExtra("chat");

        // When either the userId or the chat extra is empty, this instance finishes and the same
        // intent starts a fresh one. Only when both are present does the base class handle the
        // intent.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(chat)) {
            finish();
            startActivity(intent);
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:

                // Returns result code 1 to the caller before closing.
                setResult(1);
                finish();
                break;
        }
    }


    private void pushVisits(String pushType, String assistantId) {
        String URL =
                "https://api.clinic.example/wenzhen-api/v1/doctor/anytimeVisit/push/";
        RequestParams params = new RequestParams(URL);
        JSONArray pushVisitsArray = new JSONArray();
        try {
            List<FollowUpVisitAttention> list = null;
            // The list is chosen by the tab shown at push time, so if the tab changed while the
            // assistant screen was open, the current tab's list is used.
            if (viewPager.getCurrentItem() == 0) {
                list = pendingVisits;
            } else {
                list = pendingVisitsAlt;
            }

            // Each checked item becomes one object. Example: with three items where the first and
            // third are checked and type SYSTEM, the array holds two objects, each with
            // anytimeVisitId and pushType and no assistantUserId.
            if (list != null) {
                pushedVisits = list;
                for (int i = 0; i < list.size(); i++) {
                    FollowUpVisitAttention item = list.get(i);
                    if (item.isCheck()) {
                        JSONObject visitObj = new JSONObject();
                        visitObj.put("anytimeVisitId", item.getId());
                        visitObj.put("pushType", pushType);
                        // assistantUserId is added only for a non-empty id, so SYSTEM pushes,
                        // which pass "", leave the key out.
                        if (!TextUtils.isEmpty(assistantId)) {
                            visitObj.put("assistantUserId", assistantId);
                        }
                        pushVisitsArray.put(visitObj);
                    }
                }
            }

        } catch (Exception e) {

        }

        // The array is empty when the list is null, when no item is checked, or when an exception
        // is thrown before the first put. In each of these cases only a toast is shown and no
        // request is made.
        if (pushVisitsArray.length() == 0) {
            ToastUtils.showToast("请选择要推送的随访", 1000);
        } else {
            // The array's JSON text is passed as the last argument of request. The reply goes to
            // pushHandler under code 1, apart from any other handler.
            HttpRequestUtils.request(HttpMethod.POST, pushHandler, params, 1, true, pushVisitsArray.toString());
        }
    }


    private Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Code 0 shows the network error toast; codes other than 0 and 1 are ignored.
                case 0:
                    ToastUtils.showNetError();
                    break;

                case 1:
                    handlePushResult(msg.obj.toString());
                    break;
            }
        }
    };

    private void handlePushResult(String result) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData data = new Gson().fromJson(result, type);
        if (data.isSuccess()) {
            ToastUtils.showToast("推送发送成功", 1000);
            // Refreshes only while the activity is not finishing. Tabs 0 and 2 are reloaded and
            // tab 1 is not, and each fragment lookup is checked for null before refresh is called.
            if (!isFinishing() && pushedVisits != null) {
                if (pagerAdapter.getConsultationFragment(0) != null) {
                    pagerAdapter.getConsultationFragment(0).refresh();
                }
                if (pagerAdapter.getConsultationFragment(2) != null) {
                    pagerAdapter.getConsultationFragment(2).refresh();
                }
            }
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The static lists are reset after the base teardown so the next instance does not start
        // with this one's checked items.
        super.onDestroy();

        // clear data
        pendingVisits = null;
        pendingVisitsAlt = null;
    }
}
