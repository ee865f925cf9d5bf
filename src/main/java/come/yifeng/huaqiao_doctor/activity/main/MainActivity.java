/*
 * Shows the doctor's current inquiries in a paged list, with each row paired with its IM
 * conversation, above a grid of entries into other screens and a health-manager menu. The list's
 * data listener fills dataList through the base class, then rebuilds conversations in the same
 * order, so MainInquiryAdapter can read row i and conversation i together. Two broadcast receivers
 * keep the screen current: "UPDATE_INQUIRY_ACTION" reloads from the first page, and action "1"
 * goes to UpdateConversationReceiver along with the adapter. A separate request stores in
 * preferences whether the doctor belongs to any team.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseListviewActivity;
import come.yifeng.huaqiao_doctor.activity.diagnose.RemarkEditActivity;
import come.yifeng.huaqiao_doctor.activity.home_doctor.ConsultRecordActivity;
import come.yifeng.huaqiao_doctor.activity.information.InfoReplyCommentActivity;
import come.yifeng.huaqiao_doctor.activity.information.InfodynamicActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerAdviceRecordActivity;
import come.yifeng.huaqiao_doctor.activity.message.MessageCenterActivity;
import come.yifeng.huaqiao_doctor.activity.message.MessageDetailActivity;
import come.yifeng.huaqiao_doctor.activity.message.MessageMyActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryAccreditActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryConsultRecordActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.DescribeActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.InquiryRecordActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.IntegralActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.IntegralShopActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.InviteActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonDoctorAssistantActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonHistoryRecordActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonInfoActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonMyMoneyActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonMyMoneyActivity1;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonReplyTemplateActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSettingActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSignInfoActivity;
import come.yifeng.huaqiao_doctor.activity.prescription.DoctorPrescriptionDescribeActivity;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralActivity;
import come.yifeng.huaqiao_doctor.activity.schedule.ScheduleDetailActivity;
import come.yifeng.huaqiao_doctor.activity.schedule.ScheduleMyActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientSeeDoctorFileActivity1;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientSignParamActivity1;
import come.yifeng.huaqiao_doctor.activity.team.ApplyListActivity;
import come.yifeng.huaqiao_doctor.activity.team.MyTeamActivity;
import come.yifeng.huaqiao_doctor.activity.team.ScheduleDocotrActivity;
import come.yifeng.huaqiao_doctor.adapter.MainInquiryAdapter;
import come.yifeng.huaqiao_doctor.adapter.ManagerMenuAdapter;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MainDoctorInquiry;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.AppConstants;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 我的主页: the doctor's live inquiries, with the last chat message and unread count of each (a row
 * opens its chat), and an entry to every screen that no other screen opens.
 */
public class MainActivity extends BaseListviewActivity<MainDoctorInquiry> {
    /** Labels and screens of the entries; both arrays grow together. */
    private static final String[] ENTRY_LABELS = {
            "正在接诊",
            "会诊",
            "发起会诊",
            "联合门诊",
            "随访提醒",
            "医生咨询",
            "患者咨询",
            "上门问诊",
            "巡诊",
            "医院门诊",
            "选择加班时间",
            "转诊",
            "我的消息",
            "消息",
            "消息详情",
            "咨询记录",
            "我要授权",
            "医嘱描述",
            "备注编辑",
            "建议记录",
            "就诊档案",
            "体征参数",
            "我的团队",
            "团队申请",
            "排班医生",
            "我的排班",
            "排班详细",
            "个人信息",
            "设置",
            "我的积分",
            "积分商城",
            "医生助理",
            "回复模板",
            "签约信息",
            "导诊记录",
            "我的诊金",
            "诊金明细",
            "邀请医生",
            "历史记录",
            "描述",
            "动态资讯",
            "回复评论"};
    /**
     * Grid entry i opens screen i. Both arrays hold 42 entries and must keep the same length and
     * order, because the click listener indexes this array with the position of a label.
     */
    private static final Class<?>[] ENTRY_SCREENS = {
            ClinicalReceptioningActivity.class,
            ConsultationActivity.class,
            LaunchConsultationActivity.class,
            UnionHospitalActivity.class,
            FollowUpVisitActivity.class,
            TeamConsultationRecordActivity.class,
            ConsultRecordActivity.class,
            MainDoorVisitActivity.class,
            MainVisitTipActivity.class,
            MainHospitalOutPatientActivity.class,
            MainChooseWorkActivity.class,
            ReferralActivity.class,
            MessageCenterActivity.class,
            MessageMyActivity.class,
            MessageDetailActivity.class,
            InquiryConsultRecordActivity.class,
            InquiryAccreditActivity.class,
            DoctorPrescriptionDescribeActivity.class,
            RemarkEditActivity.class,
            ManagerAdviceRecordActivity.class,
            SignClientSeeDoctorFileActivity1.class,
            SignClientSignParamActivity1.class,
            MyTeamActivity.class,
            ApplyListActivity.class,
            ScheduleDocotrActivity.class,
            ScheduleMyActivity.class,
            ScheduleDetailActivity.class,
            PersonInfoActivity.class,
            PersonSettingActivity.class,
            IntegralActivity.class,
            IntegralShopActivity.class,
            PersonDoctorAssistantActivity.class,
            PersonReplyTemplateActivity.class,
            PersonSignInfoActivity.class,
            InquiryRecordActivity.class,
            PersonMyMoneyActivity.class,
            PersonMyMoneyActivity1.class,
            InviteActivity.class,
            PersonHistoryRecordActivity.class,
            DescribeActivity.class,
            InfodynamicActivity.class,
            InfoReplyCommentActivity.class};
    /** The health-manager menu of ManagerMenuAdapter, in the order of its icons and screens. */
    private static final String[] MANAGER_MENU = {"预警列表", "周/月建议", "指标值设置"};

    /**
     * Kept parallel to dataList: rebuilt in full after every page load, one conversation per
     * inquiry.
     */
    private List<EMConversation> conversations;
    private UpdateConversationReceiver conversationReceiver;

    /**
     * Any broadcast of "UPDATE_INQUIRY_ACTION" reloads the list from the first page.
     */
    private final BroadcastReceiver inquiryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);
        super.onCreate(savedInstanceState);
        AppHeadView headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setTextCenter("我的主页");
        initEntries();
        initInquiries();
        // Both receivers registered here are unregistered in onDestroy. Android throws when
        // unregistering a receiver that was never registered, so the two calls must stay paired.
        registerReceiver(inquiryReceiver, new IntentFilter("UPDATE_INQUIRY_ACTION"));
        // Built after initInquiries, because it is handed the adapter that method creates.
        conversationReceiver = new UpdateConversationReceiver("1", adapter);
        registerReceiver(conversationReceiver, new IntentFilter("1"));
        // The first page of inquiries and the team check are requested one after the other and
        // answered on separate handlers.
        refresh();
        loadTeams();
    }

    private void initEntries() {
        ListView managerMenu = (ListView) findViewById(R.id.lv_manager_menu);
        // The menu labels go to ManagerMenuAdapter as a fixed-size list backed by MANAGER_MENU.
        managerMenu.setAdapter(new ManagerMenuAdapter(Arrays.asList(MANAGER_MENU), this));
        GridView entries = (GridView) findViewById(R.id.gv_entries);
        entries.setAdapter(new ArrayAdapter<String>(this, R.layout.main_entry_item, ENTRY_LABELS));
        entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> extras = new HashMap<String, Object>();
                // Only the team-application screen needs an extra: the team id saved under
                // "teamId" in preferences.
                if (ENTRY_SCREENS[position] == ApplyListActivity.class) {
                    extras.put("id", PreferenceHelper.getString("teamId"));
                }
                IntentUtils.startActivity(MainActivity.this, ENTRY_SCREENS[position], false, extras);
            }
        });
    }

    private void initInquiries() {
        conversations = new ArrayList<EMConversation>();
        // dataList and conversations are handed over by reference. The listener below changes them
        // in place and then notifies the adapter.
        adapter = new MainInquiryAdapter(this, dataList, conversations);
        NotDataView noDataView = (NotDataView) findViewById(R.id.no_data_view);
        noDataView.setDataText("暂无问诊");
        getListView().setEmptyView(noDataView);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly; no header views are added to this list here.
                MainDoctorInquiry inquiry = dataList.get(position);
                // Type, status and id go both to preferences and to the chat screen's extras. The
                // IM group id travels as "userId", and "chat" is set to "1".
                PreferenceHelper.putString("type", inquiry.getType());
                PreferenceHelper.putString("status", inquiry.getStatus());
                PreferenceHelper.putString("inquiryId", inquiry.getId());
                Map<String, Object> extras = new HashMap<String, Object>();
                extras.put("chat", "1");
                extras.put("userId", inquiry.getEasemobGroupId());
                extras.put("type", inquiry.getType());
                extras.put("inquiryId", inquiry.getId());
                extras.put("status", inquiry.getStatus());
                IntentUtils.startActivity(MainActivity.this, ChatActivity.class, false, extras);
            }
        });
        setDataListener(new StringListener() {
            @Override
            public void onString(String result) {
                // TypeToken keeps the generic type, so Gson builds MainDoctorInquiry objects
                // inside CommentData rather than plain maps.
                Type type = new TypeToken<CommentData<List<MainDoctorInquiry>>>() {
                }.getType();
                CommentData<List<MainDoctorInquiry>> data = new Gson().fromJson(result, type);
                // onDataLoaded updates dataList first. conversations is then rebuilt from the
                // whole list, not just the new page, so index i of both lists refers to the same
                // inquiry.
                onDataLoaded(data);
                conversations.clear();
                for (MainDoctorInquiry inquiry : dataList) {
                    conversations.add(ChatUtils.getConversation(inquiry.getEasemobGroupId()));
                }
                // A single notify, once both lists agree.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void refresh() {
        // super.refresh runs before the request, so pageIndex is whatever the base class sets for
        // a fresh load.
        super.refresh();
        loadInquiries();
    }

    @Override
    protected void loadNextPage() {
        // pageIndex is sent as the base class leaves it, with no offset arithmetic. Each request
        // asks for 20 rows.
        super.loadNextPage();
        loadInquiries();
    }

    private void loadInquiries() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/myInquiry");
        params.addBodyParameter("page_index", pageIndex + "");
        params.addBodyParameter("page_size", 20 + "");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    /** The doctor's teams: one in a team may post 团队资讯 (InfoPublishActivity reads isJionTeam). */
    private void loadTeams() {
        RequestParams params = new RequestParams("https://api.clinic.example/doctor-team/v1/team/");
        // Answered on teamHandler, not on the list's handler, so team replies never reach the
        // inquiry listener.
        HttpRequestUtils.request(HttpMethod.GET, teamHandler, params, 1, true, null);
    }

    /**
     * Created in a field initializer, which runs on the main thread while the activity is
     * constructed, so handleMessage runs on that thread's looper.
     */
    private final Handler teamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1 are parsed. Any other is ignored, and the stored flag
            // stays as it was.
            if (msg.what == 1) {
                Type type = new TypeToken<CommentData<List<TeamCreate>>>() {
                }.getType();
                CommentData<List<TeamCreate>> teams = new Gson().fromJson(msg.obj.toString(), type);
                if (teams.isSuccess()) {
                    // Set to true when the reply lists at least one team and false for an empty
                    // list. An unsuccessful reply leaves the previous value in place.
                    PreferenceHelper.putBoolean(AppConstants.keyIsJoinTeam, teams.getData().size() > 0);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(inquiryReceiver);
        unregisterReceiver(conversationReceiver);
    }
}
