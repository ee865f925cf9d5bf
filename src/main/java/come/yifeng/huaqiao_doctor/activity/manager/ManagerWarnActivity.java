/*
 * Shows two tabs of patient warnings: position 0 holds an AttentionAdviceFragment whose checked
 * advice rows can be sent on, and position 1 holds a HighWarnFragment whose checked warnings can
 * be added to follow-up. Header buttons read the checked rows from those fragments through the
 * adapter and build JSON arrays from them. The arrays are either passed as extras to another
 * activity or sent to the server with a PUT. submitWarns, postVisit and the handler share the
 * isClick flag and the selectedWarns list: submitWarns fills the list, postVisit clears the flag,
 * and each reply branch sets the flag again and empties the list.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.TabPagerAdapter2;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.fragment.advice.AttentionAdviceFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.HighWarnFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.model.ManagerHightWarn;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ManagerWarnActivity extends BaseFragmentActivity implements View.OnClickListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TabPagerAdapter2 pagerAdapter;
    private AppHeadView headView;

    /**
     * Cached in onCreate before initHead runs, because setupTabs, called from initHead, uses it to
     * turn dp and sp sizes into pixels.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Holds the warnings of the submission in flight, so handleResult can hand exactly those to
     * the fragment once the server answers. It is created in initHead.
     */
    private List<ManagerHightWarn> selectedWarns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_warn_activity);
        // The order matters: displayMetrics must be set before initHead, and bindViews must run
        // before initHead, which uses headView, viewPager and tabStrip.
        displayMetrics = getResources().getDisplayMetrics();
        bindViews();
        initHead();
        initExtra();
    }

    private void initExtra() {
    }

    private void initHead() {
        selectedWarns = new ArrayList<>();
        // This is the same seven-value pattern that onPageSelected applies for page 0, so the
        // header matches the first tab before any swipe.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE,
                View.GONE, View.VISIBLE);
        headView.setBackgroundResourceRight(R.mipmap.icon_add);
        headView.setBackgroundResourceRight2(R.mipmap.icon_send);
        headView.setTextRight("添加随访");
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setImageOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAdvice();
            }
        });
        headView.setImageOnClickListenerRight2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike sendAdvice, this collects only the ids of the checked advice rows,
                // without names or type. It opens AssistantListActivity with them as the data
                // extra.
                AttentionAdviceFragment fragment = (AttentionAdviceFragment) pagerAdapter.getItem(0);
                List<DoctorAdvice> doctorAdviceList = fragment.getAdviceList();
                JSONArray jsonArray = new JSONArray();
                for (DoctorAdvice advice : doctorAdviceList) {
                    if (advice.isCheck()) {
                        jsonArray.put(advice.getId());
                    }
                }
                if (jsonArray.length() == 0) {
                    ToastUtils.showToast("请选择推送的内容", 1000);
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("data", jsonArray.toString());
                IntentUtils.startActivity(ManagerWarnActivity.this, AssistantListActivity.class, map);
            }
        });
        headView.setTextOnClickListenerRight(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button's text is overwritten and its listener replaced, so
                // confirming first dismisses the dialog and then runs submitWarns.
                final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) ManagerWarnActivity.this, "是否确定把已选中的患者添加到你的随访列表中？");
                View viewNow = dialog.findViewById(R.id.tv_sure);
                ((TextView) viewNow).setText("确定");
                viewNow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        submitWarns();
                    }
                });
                dialog.show();
            }
        });
        headView.setTextCenter("预警列表");
        List<String> titles = new ArrayList<>();
        titles.add("关注预警");
        titles.add("高危预警");
        // The title order must match the fragment positions: the code casts getItem(0) to
        // AttentionAdviceFragment and getItem(1) to HighWarnFragment, and any other order throws
        // ClassCastException.
        pagerAdapter = new TabPagerAdapter2(getSupportFragmentManager(), titles, ManagerWarnActivity.this);
        setupTabs();
    }

    private void submitWarns() {
        // While a PUT is outstanding isClick is false, so this returns before anything is added to
        // selectedWarns and a warning is never queued twice.
        if (!isClick) {
            return;
        }
        HighWarnFragment fragment = (HighWarnFragment) pagerAdapter.getItem(1);
        List<ManagerHightWarn> warnList = fragment.getWarnList();
        JSONArray jsonArray = new JSONArray();
        try {
            // Each checked warning becomes one object. Its content is the check item name for the
            // sensor type, a space, then the brief text; a name X with brief Y gives "X Y".
            for (ManagerHightWarn maxWarn : warnList) {
                if (maxWarn.isCheck()) {
                    JSONObject object = new JSONObject();
                    object.put("userId", maxWarn.getUserId());
                    String content = DisplayTextUtils.getCheckItemName(maxWarn.getSensorType()) + " " +
                            maxWarn.getBriefContent();
                    object.put("content", content);
                    object.put("businessType", "BODY_INDICATOR_WARN");
                    object.put("businessId", maxWarn.getId());
                    jsonArray.put(object);

                    selectedWarns.add(maxWarn);
                }
            }
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
        // When nothing is checked, selectedWarns gains no entries, so returning here leaves it
        // unchanged.
        if (jsonArray.length() == 0) {
            ToastUtils.showToast("请选择需要添加的预警。", 1000);
            return;
        }
        if (isClick) {
            postVisit(jsonArray.toString());
        }
    }

    /**
     * 发送忠告给患者
     */
    private void sendAdvice() {
        AttentionAdviceFragment fragment = (AttentionAdviceFragment) pagerAdapter.getItem(0);
        List<DoctorAdvice> doctorAdviceList = fragment.getAdviceList();
        JSONArray jsonArray = new JSONArray();
        String name = "";
        // Ids and user names are gathered from the same checked rows. Checked rows for users A and
        // B give the ids in list order and the name "A,B"; the first name is taken as is, so no
        // comma leads.
        for (DoctorAdvice doctorAdvice : doctorAdviceList) {
            if (doctorAdvice.isCheck()) {
                jsonArray.put(doctorAdvice.getId());
                if (TextUtils.isEmpty(name)) {
                    name = doctorAdvice.getUserName();
                } else {
                    name += "," + doctorAdvice.getUserName();
                }
            }
        }
        if (jsonArray.length() == 0) {
            ToastUtils.showToast("请选择推送的内容", 1000);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "focus");
        map.put("data", jsonArray.toString());
        map.put("status", "sentToUser");
        map.put("name", name);
        // Request code 200 brings the result back through onActivityResult below.
        IntentUtils.startActivityForResult(this, ManagerAddAdviceActivity.class, 200, map);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the fragment at position 0, whatever its request code, so
        // that fragment has to filter on the code itself.
        AttentionAdviceFragment fragment = (AttentionAdviceFragment) pagerAdapter.getItem(0);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    private void postVisit(String content) {
        // Cleared before the request is queued, so a repeated confirm tap before the reply arrives
        // collects nothing and sends nothing.
        isClick = false;
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/anytimeVisit");
        HttpRequestUtils.request(HttpMethod.PUT, handler, params, 1, true, content);
    }

    private void handleResult(String result) {
        // The reply is parsed as CommentData. Only its success flag and message are used here.
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData commentData = new Gson().fromJson(result, type);
        if (commentData.isSuccess()) {
            ToastUtils.showToast("推送发送成功", 1000);
            HighWarnFragment fragment = (HighWarnFragment) pagerAdapter.getItem(1);
            // This runs inside the handler before selectedWarns is cleared, so the fragment
            // receives the warnings that were just submitted.
            fragment.processWarnList(selectedWarns);
        } else {
            ToastUtils.showMessage(commentData.getMessage());
        }
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        viewPager = (ViewPager) findViewById(R.id.pager_info);
    }

    private void setupTabs() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                pagerAdapter.getItem(arg0);
                // Only positions 0 and 1 exist. Between them, only the third, sixth and seventh
                // header values swap, showing one page's action controls and hiding the other's.
                switch (arg0) {
                    case 0:
                        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE,
                                View.VISIBLE, View.GONE, View.VISIBLE);
                        break;
                    case 1:
                        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE,
                                View.VISIBLE, View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        tabStrip.setBackgroundResource(R.color.white);
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        // A colour int of 0 is fully transparent, so no dividers are visible between tabs.
        tabStrip.setDividerColor(0);
        // The dp and sp values are converted with the cached metrics, and the int cast truncates.
        // At density 2.0 the 4 dp indicator becomes 8 px; at a scaled density of 3.0 the 16 sp
        // text becomes 48 px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                displayMetrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                displayMetrics));
        tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
        tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
        tabStrip.setTabBackground(0);
    }

    /**
     * Receives HttpRequestUtils replies on the main thread, so the toasts and fragment updates run
     * on the UI thread. msg.what 0 is handled as the failure branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The flag is set again so the user can retry. Clearing the list drops the
                    // warnings gathered for the failed request, so a retry rebuilds it from the
                    // current checks.
                    isClick = true;
                    ToastUtils.showNetError();
                    selectedWarns.clear();
                    break;
                case 1:
                    // Case 1 matches the 1 passed to request in postVisit. handleResult runs
                    // before the clear so processWarnList still sees the submitted warnings.
                    handleResult(msg.obj.toString());
                    selectedWarns.clear();
                    isClick = true;
                    break;
            }
        }

    };
}
