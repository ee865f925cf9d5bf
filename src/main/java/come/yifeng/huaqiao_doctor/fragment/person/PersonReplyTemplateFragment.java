/*
 * Shows a doctor's reply templates in collapsible lists, with the pageType argument choosing
 * between two inquiry groups and three advice groups. Each group has its own list and adapter.
 * loadTemplates sends a GET whose result comes back on messageHandler, and handleLoadResult
 * refills the matching list. A tap opens PersonReplyActivity to edit the template. A long press
 * records the group and row and shows a popup whose delete action sends a DELETE, after which
 * handleDeleteResult drops deletingItem. A broadcast reloads the current page's groups.
 */
package come.yifeng.huaqiao_doctor.fragment.person;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImitationDialog;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.FastResponseAdapter;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonReplyActivity;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FastResponse;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 回复快捷模板Fragment
 */
@SuppressLint("ValidFragment")
public class PersonReplyTemplateFragment extends BaseFragment {

    /**
     * Codes returned with HTTP results: 200–204 mark a finished load and 205–209 a finished
     * delete, and messageHandler uses each one to pick a single list and adapter pair.
     */
    private static final int MSG_ASK_LOADED = 200;
    private static final int MSG_REPLY_LOADED = 201;
    private static final int MSG_DIET_LOADED = 202;
    private static final int MSG_EXERCISE_LOADED = 203;
    private static final int MSG_NOTICE_LOADED = 204;
    private static final int MSG_ASK_DELETED = 205;
    private static final int MSG_REPLY_DELETED = 206;
    private static final int MSG_DIET_DELETED = 207;
    private static final int MSG_EXERCISE_DELETED = 208;
    private static final int MSG_NOTICE_DELETED = 209;

    /**
     * Sent as filter.bigtype; the inquiry value goes with the two BIG_ small types and the advice
     * value with the three SMALL_ ones, as paired in initData and the receiver.
     */
    public static final String INQUIRY_BIG_TYPE = "NETWORK_INQUIRY";            //问诊快捷回复
    public static final String ADVISED_BIG_TYPE = "DOCTOR_ADVISED";             //医生建议

    public static final String QUICK_QUESTION_SMALL_TYPE = "BIG_QUICK_QUESTION";//快捷提问
    public static final String QUICK_REPLY_SMALL_TYPE = "BIG_QUICK_REPLY";      //快捷回复

    public static final String DIET_ADVICE_SMALL_TYPE = "SMALL_DIET_ADVICE";            //饮食建议
    public static final String EXERCISE_ADVICE_SMALL_TYPE = "SMALL_EXERCISE_ADVICE";    //运动建议
    public static final String ANNOUNCEMENTS_SMALL_TYPE = "SMALL_ANNOUNCEMENTS";        //注意事项

    /**
     * 0 is the inquiry page with the ask and reply groups; 1 is the advice page with diet,
     * exercise and notice groups. It is read from the arguments in onCreateView.
     */
    private int pageType;

    private View rootView;
    private TextView askTab;
    private MListView askListView;
    private TextView replyTab;
    private MListView replyListView;
    private TextView noticeTab;
    private MListView noticeListView;
    private ImitationDialog popupDialog;
    private Drawable pullRightIcon;
    private Drawable pullDownIcon;

    /**
     * Group of the long-pressed row: 2 ask, 3 reply, 4 diet, 5 exercise, 6 notice. The same
     * numbers go to PersonReplyActivity as the style extra when a row is tapped.
     */
    private int selectedStyle = 0;      //用于判断点击了那种类型的数据
    private int longClickPosition;      //记录长按点击的位置
    private View longClickView;         //记录长按点击的View
    /**
     * Captured in the delete action; handleDeleteResult removes this object from its list by
     * equality instead of using longClickPosition.
     */
    private FastResponse deletingItem;

    private FastResponseAdapter askAdapter;
    private FastResponseAdapter replyAdapter;
    private FastResponseAdapter dietAdapter;
    private FastResponseAdapter exerciseAdapter;
    private FastResponseAdapter noticeAdapter;

    private List<FastResponse> askList;
    private List<FastResponse> replyList;
    private List<FastResponse> dietList;
    private List<FastResponse> exerciseList;
    private List<FastResponse> noticeList;

    /**
     * Delete action of the long-press popup. It restores the row's white background, picks the
     * list named by selectedStyle and sends a DELETE for the item at longClickPosition. A
     * selectedStyle outside 2–6 sends nothing.
     */
    private ImitationDialog.IDialogOnclickInterface popupActionListener = new ImitationDialog.IDialogOnclickInterface() {
        @Override
        public void delOnclick() {
            popupDialog.dismiss();
            longClickView.setBackgroundColor(getResources().getColor(android.R.color.white));
            LogUtils3.debug("personReplyTemplate:", selectedStyle + "  longClickPosition:" + longClickPosition);
            switch (selectedStyle) {
                case 2:
                    deletingItem = askList.get(longClickPosition);
                    deleteTemplate(askList.get(longClickPosition).getId(), MSG_ASK_DELETED);
                    break;
                case 3:
                    deletingItem = replyList.get(longClickPosition);
                    deleteTemplate(replyList.get(longClickPosition).getId(), MSG_REPLY_DELETED);
                    break;
                case 4:
                    deletingItem = dietList.get(longClickPosition);
                    deleteTemplate(dietList.get(longClickPosition).getId(), MSG_DIET_DELETED);
                    break;
                case 5:
                    deletingItem = exerciseList.get(longClickPosition);
                    deleteTemplate(exerciseList.get(longClickPosition).getId(), MSG_EXERCISE_DELETED);
                    break;
                case 6:
                    deletingItem = noticeList.get(longClickPosition);
                    deleteTemplate(noticeList.get(longClickPosition).getId(), MSG_NOTICE_DELETED);
                    break;
            }
        }
    };

    /**
     * 处理网络请求的回调结果的handler
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each code hands the response body, msg.obj as a string, to the parser for its group.
            // A what of 0 is shown as a network error toast, and unknown codes are ignored.
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    break;
                case MSG_ASK_LOADED:
                    handleLoadResult(msg.obj.toString(), askList, askAdapter);
                    break;
                case MSG_REPLY_LOADED:
                    handleLoadResult(msg.obj.toString(), replyList, replyAdapter);
                    break;
                case MSG_DIET_LOADED:
                    handleLoadResult(msg.obj.toString(), dietList, dietAdapter);
                    break;
                case MSG_EXERCISE_LOADED:
                    handleLoadResult(msg.obj.toString(), exerciseList, exerciseAdapter);
                    break;
                case MSG_NOTICE_LOADED:
                    handleLoadResult(msg.obj.toString(), noticeList, noticeAdapter);
                    break;
                case MSG_ASK_DELETED:
                    handleDeleteResult(msg.obj.toString(), askList, askAdapter);
                    break;
                case MSG_REPLY_DELETED:
                    handleDeleteResult(msg.obj.toString(), replyList, replyAdapter);
                    break;
                case MSG_DIET_DELETED:
                    handleDeleteResult(msg.obj.toString(), dietList, dietAdapter);
                    break;
                case MSG_EXERCISE_DELETED:
                    handleDeleteResult(msg.obj.toString(), exerciseList, exerciseAdapter);
                    break;
                case MSG_NOTICE_DELETED:
                    handleDeleteResult(msg.obj.toString(), noticeList, noticeAdapter);
                    break;
            }
        }
    };

    /**
     * Action on which updateReceiver reloads the groups of the current page.
     */
    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_RESPONSE");
    /**
     * Keeps onStart from registering updateReceiver a second time when the fragment restarts.
     */
    private boolean receiverRegistered = false;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_UPDATE_RESPONSE")) {
                // Any pageType other than 0 reloads the three advice groups, matching the split
                // used in initData.
                if (pageType == 0) {
                    loadTemplates(INQUIRY_BIG_TYPE, QUICK_QUESTION_SMALL_TYPE, MSG_ASK_LOADED);
                    loadTemplates(INQUIRY_BIG_TYPE, QUICK_REPLY_SMALL_TYPE, MSG_REPLY_LOADED);
                } else {
                    loadTemplates(ADVISED_BIG_TYPE, DIET_ADVICE_SMALL_TYPE, MSG_DIET_LOADED);
                    loadTemplates(ADVISED_BIG_TYPE, EXERCISE_ADVICE_SMALL_TYPE, MSG_EXERCISE_LOADED);
                    loadTemplates(ADVISED_BIG_TYPE, ANNOUNCEMENTS_SMALL_TYPE, MSG_NOTICE_LOADED);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root view is kept across view recreations; views are looked up again, and the
        // lists, adapters, popup and listeners are rebuilt on every call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.person_replytemplate_fragment, container, false);
        }
        // The fragment must be given arguments holding a pageType int. A missing key yields 0, the
        // inquiry page.
        pageType = getArguments().getInt("pageType");
        // findViews must run first because initData sets adapters and tab texts on the found views
        // and bindClickListeners attaches to them.
        findViews();
        initData();
        bindClickListeners();
        return rootView;
    }

    private void bindClickListeners() {
        askTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab toggles its list between shown and hidden and swaps the left icon: the
                // down arrow when open, the right arrow when collapsed. The icons come from
                // initData.
                if (askListView.getVisibility() == View.VISIBLE) {
                    askListView.setVisibility(View.GONE);
                    askTab.setCompoundDrawables(pullRightIcon, null, null, null);
                } else {
                    askListView.setVisibility(View.VISIBLE);
                    askTab.setCompoundDrawables(pullDownIcon, null, null, null);
                }
            }
        });
        replyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListView.getVisibility() == View.VISIBLE) {
                    replyListView.setVisibility(View.GONE);
                    replyTab.setCompoundDrawables(pullRightIcon, null, null, null);
                } else {
                    replyListView.setVisibility(View.VISIBLE);
                    replyTab.setCompoundDrawables(pullDownIcon, null, null, null);
                }
            }
        });
        noticeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticeListView.getVisibility() == View.VISIBLE) {
                    noticeListView.setVisibility(View.GONE);
                    noticeTab.setCompoundDrawables(pullRightIcon, null, null, null);
                } else {
                    noticeListView.setVisibility(View.VISIBLE);
                    noticeTab.setCompoundDrawables(pullDownIcon, null, null, null);
                }
            }
        });
        askListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> intentMap = new HashMap<>();
                // On the advice page this list view shows the diet group, so the style becomes 4
                // and the id and content come from dietList instead of askList.
                if (pageType == 0) {
                    intentMap.put("style", 2);
                    intentMap.put("id",askList.get(position).getId());
                    intentMap.put("content",askList.get(position).getContent());
                } else {
                    intentMap.put("style", 4);
                    intentMap.put("id",dietList.get(position).getId());
                    intentMap.put("content",dietList.get(position).getContent());
                }
                // The id and content let PersonReplyActivity open the existing template for
                // editing.
                intentMap.put("title", "编辑模板");
                IntentUtils.startActivity(getActivity(), PersonReplyActivity.class, intentMap);
            }
        });
        askListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Style 2 or 4 tells the popup's delete action whether this row belongs to askList
                // or dietList.
                if (pageType == 0) {
                    selectedStyle = 2;
                } else {
                    selectedStyle = 4;
                }
                showPopupMenu(view, position);
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
        replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> intentMap = new HashMap<>();
                // On the advice page this list view shows the exercise group, so the style becomes
                // 5 and the data comes from exerciseList.
                if (pageType == 0) {
                    intentMap.put("style", 3);
                    intentMap.put("id",replyList.get(position).getId());
                    intentMap.put("content",replyList.get(position).getContent());
                } else {
                    intentMap.put("style", 5);
                    intentMap.put("id",exerciseList.get(position).getId());
                    intentMap.put("content",exerciseList.get(position).getContent());
                }
                intentMap.put("title", "编辑模板");
                IntentUtils.startActivity(getActivity(), PersonReplyActivity.class, intentMap);
            }
        });
        replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Style 3 or 5 routes a delete from this list to replyList or exerciseList.
                if (pageType == 0) {
                    selectedStyle = 3;
                } else {
                    selectedStyle = 5;
                }
                showPopupMenu(view, position);
                return true;
            }
        });
        // The notice list only gets listeners on the advice page, the only page where it is shown
        // and given an adapter.
        if (pageType == 1) {
            noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Map<String, Object> intentMap = new HashMap<>();
                    intentMap.put("style", 6);
                    intentMap.put("id",noticeList.get(position).getId());
                    intentMap.put("content",noticeList.get(position).getContent());
                    intentMap.put("title", "编辑模板");
                    IntentUtils.startActivity(getActivity(), PersonReplyActivity.class, false, intentMap);
                }
            });
            noticeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Style 6 routes the delete to noticeList.
                    selectedStyle = 6;
                    showPopupMenu(view, position);
                    return true;
                }
            });
        }
    }

    private void findViews() {
        // Ids come from the person_replytemplate_fragment layout; the three list views are
        // MListView.
        askTab = (TextView) rootView.findViewById(R.id.tv_fast_ask);
        askListView = (MListView) rootView.findViewById(R.id.lv_fast_ask);
        replyTab = (TextView) rootView.findViewById(R.id.tv_fast_reply);
        replyListView = (MListView) rootView.findViewById(R.id.lv_fast_reply);
        noticeTab = (TextView) rootView.findViewById((R.id.tv_fast_notice));
        noticeListView = (MListView) rootView.findViewById(R.id.lv_fast_notice);
    }

    private void initData() {
        // The popup is built with popupActionListener as its delete handler and is shared by all
        // lists for long presses.
        popupDialog = new ImitationDialog(getActivity(), popupActionListener, R.style.MyDialogStyle);
        askList = new ArrayList<>();
        replyList = new ArrayList<>();
        noticeList = new ArrayList<>();
        exerciseList = new ArrayList<>();
        dietList = new ArrayList<>();

        // handleLoadResult and handleDeleteResult change these same list objects and then call
        // notifyDataSetChanged on the matching adapter.
        askAdapter = new FastResponseAdapter(askList, getActivity());
        replyAdapter = new FastResponseAdapter(replyList, getActivity());
        dietAdapter = new FastResponseAdapter(dietList, getActivity());
        exerciseAdapter = new FastResponseAdapter(exerciseList, getActivity());
        noticeAdapter = new FastResponseAdapter(noticeList, getActivity());

        // The ask and reply views are reused. On the inquiry page they show quick questions and
        // quick replies. On the advice page they show diet and exercise advice under renamed tabs,
        // and the notice tab and list are made visible. Adapters are set right after the requests
        // are sent, before any response arrives. A pageType other than 0 or 1 loads nothing.
        if (pageType == 0) {
            loadTemplates(INQUIRY_BIG_TYPE, QUICK_QUESTION_SMALL_TYPE, MSG_ASK_LOADED);
            loadTemplates(INQUIRY_BIG_TYPE, QUICK_REPLY_SMALL_TYPE, MSG_REPLY_LOADED);
            askListView.setAdapter(askAdapter);
            replyListView.setAdapter(replyAdapter);
        } else if (pageType == 1) {
            loadTemplates(ADVISED_BIG_TYPE, DIET_ADVICE_SMALL_TYPE, MSG_DIET_LOADED);
            loadTemplates(ADVISED_BIG_TYPE, EXERCISE_ADVICE_SMALL_TYPE, MSG_EXERCISE_LOADED);
            loadTemplates(ADVISED_BIG_TYPE, ANNOUNCEMENTS_SMALL_TYPE, MSG_NOTICE_LOADED);
            askListView.setAdapter(dietAdapter);
            replyListView.setAdapter(exerciseAdapter);
            noticeListView.setAdapter(noticeAdapter);
            askTab.setText("饮食建议");
            replyTab.setText("运动建议");
            noticeTab.setText("注意事项");
            noticeTab.setVisibility(View.VISIBLE);
            noticeListView.setVisibility(View.VISIBLE);
        }
        LogUtils3.error("PersonReplyTemplate:", "readytoinit:textview:" + pageType);
        // Dismissing the popup without deleting also restores the pressed row's white background;
        // longClickView is set by showPopupMenu before the dialog can be shown.
        popupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                longClickView.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        });
        pullDownIcon = getResources().getDrawable(R.mipmap.icon_pull_down);
        // setCompoundDrawables draws with the bounds already on the drawable, so each icon gets
        // bounds of its minimum size here.
        pullDownIcon.setBounds(0, 0, pullDownIcon.getMinimumWidth(), pullDownIcon.getMinimumHeight());
        pullRightIcon = getResources().getDrawable(R.mipmap.icon_pull_right);
        pullRightIcon.setBounds(0, 0, pullRightIcon.getMinimumWidth(), pullRightIcon.getMinimumHeight());
    }

    /**
     * Highlights the pressed row in the main color, remembers the row and its position, and shows
     * the delete popup just above it.
     */
    private void showPopupMenu(View view, int position) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        view.setBackgroundColor(getResources().getColor(R.color.main_color));
        // Stored so that onDelete and the cancel listener know which row was
        // pressed.
        longClickView = view;
        longClickPosition = position;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        // The display height is needed to turn the row's top position into an offset from the
        // bottom.
        d.getMetrics(dm);

        Window dialogWindow = popupDialog.getWindow();

        WindowManager.LayoutParams lp;
        lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // With bottom gravity, y is the distance up from the bottom of the screen, so the popup's
        // bottom edge meets the row's top. Example: a screen height of 1920 and a row top of 800
        // give y = 1120, which puts the popup's bottom 800 px from the top.
        lp.y = d.getHeight() - location[1];
        dialogWindow.setAttributes(lp);

        // Touching outside cancels the dialog, which fires the cancel listener set in initData and
        // clears the highlight.
        popupDialog.setCanceledOnTouchOutside(true);
        popupDialog.show();
    }

    /**
     * Fetches one group, filtered by big and small type. The response is posted to messageHandler
     * with the given what code, which decides which list it fills.
     */
    private void loadTemplates(String bigType, String smallType, int what) {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/replytemplate/my");
        params.addBodyParameter("filter.bigtype", bigType);
        params.addBodyParameter("filter.smalltype", smallType);
        HttpRequestUtils.request(HttpMethod.GET, messageHandler, params, what, true, null);
    }

    /**
     * The template id is appended to the path. The response returns with the delete code chosen
     * from selectedStyle, so messageHandler knows which list holds deletingItem.
     */
    private void deleteTemplate(String id, int what) {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/replytemplate/" + id);
        HttpRequestUtils.request(HttpMethod.DELETE, messageHandler, params, what, true, null);
    }

    /**
     * Parses the CommentData envelope holding a template list. On success the list is refilled and
     * the adapter refreshed; otherwise the server's message is shown as a toast.
     */
    private void handleLoadResult(String jsonResult, List<FastResponse> list, FastResponseAdapter adapter) {
        Type jsonType = new TypeToken<CommentData<List<FastResponse>>>() {
        }.getType();
        Gson gson = new Gson();
        CommentData<List<FastResponse>> mCommentData = gson.fromJson(jsonResult, jsonType);
        if (mCommentData.isSuccess()) {
            // The old rows are cleared only when the new data is non-empty, so an empty or null
            // result keeps the current rows. Example: a group showing 3 rows that receives an
            // empty list still shows 3 rows.
            if (mCommentData.getData() != null && mCommentData.getData().size() > 0) {
                list.clear();
            }
            if (mCommentData.getData() != null) {
                list.addAll(mCommentData.getData());
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showMessage(mCommentData.getMessage());
        }
    }

    private void handleDeleteResult(String jsonResult, List<FastResponse> list, FastResponseAdapter adapter) {
        // Parsed as a raw CommentData because only isSuccess and getMessage are read from a delete
        // response.
        Type jsonType = new TypeToken<CommentData>() {
        }.getType();
        Gson gson = new Gson();
        CommentData mCommentData = gson.fromJson(jsonResult, jsonType);
        if (mCommentData.isSuccess()) {
            // This removes the template that was chosen when the delete was sent.
            list.remove(deletingItem);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showMessage(mCommentData.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered once, on the first start, so broadcast updates reload the lists; it is
        // unregistered in onDestroy.
        if (!receiverRegistered) {
            getActivity().registerReceiver(updateReceiver, updateFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() is used to unregister, so the fragment must still be attached to its
        // activity when onDestroy runs.
        getActivity().unregisterReceiver(updateReceiver);
    }
}
