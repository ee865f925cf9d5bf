/*
 * Wraps the MobclickAgent analytics SDK in static helpers: it forwards session pause and resume
 * for a context, signs in a user profile from a stored id, and starts and ends page tracking. Both
 * page-tracking methods send the caller's name through translatePageName before it reaches the
 * SDK. That method maps known activity class names to fixed Chinese labels and returns any other
 * name unchanged. The class keeps no state of its own, so every value comes from the arguments,
 * from PreferenceHelper or from the literals in the switch. Because the translation depends only
 * on its input, a start and end call given the same raw name always report the same label.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Stateless holder of static methods. It is never instantiated by the code shown, and each method
 * hands one value straight to MobclickAgent.
 */
public class AnalyticsUtils {

    /**
     * Forwards to MobclickAgent.onPause for the given context. The parameter is typed Context even
     * though it is named activity, so any Context compiles. To give the SDK a matching session
     * boundary, it should be called from the same component's lifecycle that calls
     * resumeStatistics.
     */
    public static void pauseStatistics(Context activity) {
        MobclickAgent.onPause(activity);
    }

    /**
     * Forwards to MobclickAgent.onResume. It is the counterpart of pauseStatistics, and each
     * resume is expected to be followed later by a pause for the same context.
     */
    public static void resumeStatistics(Context activity) {
        MobclickAgent.onResume(activity);
    }

    /**
     * Attaches analytics events to a signed-in user by reading the "userId" preference.
     * TextUtils.isEmpty is true for both null and "", so with no stored id the method does nothing
     * instead of signing in with an empty profile. It can be called repeatedly, and each call with
     * a stored id signs in again.
     */
    public static void signInUserProfile() {
        if (!TextUtils.isEmpty(PreferenceHelper.getString("userId")))
            MobclickAgent.onProfileSignIn(PreferenceHelper.getString("userId"));
    }

    /**
     * Begins tracking a page under its translated label. For example, "MainActivity" enters the
     * switch, matches its case and is sent with that case's label. A name with no case, such as
     * "FooActivity", is sent as given.
     */
    public static void startPageTracking(String pageName) {
        String translatedPageName = translatePageName(pageName);
        // The label sent here must equal the one later sent to onPageEnd for the same page. That
        // holds as long as the caller passes the same raw name to both methods.
        MobclickAgent.onPageStart(translatedPageName);
    }

    /**
     * Ends tracking for a page by running the same translation as startPageTracking. Calling it
     * with a raw name different from the one used at start gives the SDK a label it has no open
     * page for.
     */
    public static void endPageTracking(String pageName) {
        String translatedPageName = translatePageName(pageName);
        MobclickAgent.onPageEnd(translatedPageName);
    }

    /**
     * Maps a page name to a display label. The switch only runs when CommonUtils.contains reports
     * that the name holds "Activity"; any other name comes back untouched. The method may reassign
     * its parameter but never touches the caller's string, because Java strings are immutable and
     * the parameter is a local copy of the reference.
     */
    private static String translatePageName(String pageName) {
        // A Java switch on a String throws NullPointerException for a null value. Whether a null
        // name can reach the switch depends on what CommonUtils.contains returns for null.
        if (CommonUtils.contains(pageName, "Activity")) {
            // Keeps the incoming name under a separate variable for the switch. Each case below
            // overwrites pageName, and the switch expression is evaluated only once before any
            // case runs.
            String activityName = pageName;
            // Matching is exact and case-sensitive through String.equals, so the name must equal a
            // label character for character. A subclass name, a package-qualified name or a
            // different letter case finds no case and is returned unchanged.
            switch (activityName) {
                case "StartActivity":
                    pageName = "启动页";
                    break;
                case "MainActivity":
                    pageName = "我的主页";
                    break;
                // Each case string must match the exact simple class name the caller passes. If a
                // class is renamed without updating its case, that screen is reported under its
                // raw name instead of the label.
                case "AddDisgnoseActivity":
                    pageName = "添加诊断";
                    break;
                case "ChooseSicknessActivity":
                    pageName = "选择疾病";
                    break;
                case "DisgnoseActivity":
                    pageName = "诊断";
                    break;
                case "RemarkEditActivity":
                    pageName = "备注编辑页";
                    break;
                case "SearchSicknessActivity":
                    pageName = "搜索疾病";
                    break;
                // Shares its label with InquiryConsultRecordActivity further down. Both screens
                // are recorded as one page in the SDK's reports.
                case "ConsultRecordActivity":
                    pageName = "咨询记录";
                    break;
                case "AlbumActivity":
                    pageName = "相册";
                    break;
                case "GalleryActivity":
                    pageName = "大图浏览";
                    break;
                case "ImageFileActivity":
                    pageName = "包含图片的文件夹";
                    break;
                case "ImgPageActivity":
                    pageName = "查看大图";
                    break;
                case "InfoCollectActivity":
                    pageName = "资讯收藏";
                    break;
                case "InfoCommentActivity":
                    pageName = "评论";
                    break;
                case "InfoDetailActivity":
                    pageName = "资讯详情";
                    break;
                case "InfodynamicActivity":
                    pageName = "动态资讯页";
                    break;
                case "InfoMyPublishActivity":
                    pageName = "我的资讯";
                    break;
                case "InfoPublishActivity":
                    pageName = "发布页面";
                    break;
                case "InfoReplyCommentActivity":
                    pageName = "回复评论页";
                    break;
                case "ShowAllPhotoActivity":
                    pageName = "一个文件夹里面的所有图片时的界面";
                    break;
                // The cases keep break after every assignment. Removing one would fall through and
                // overwrite the label with the next case's value.
                case "ChooseTeamActivity":
                    pageName = "选择团队";
                    break;
                case "ClinicalReceptioningActivity":
                    pageName = "正在接诊";
                    break;
                case "ConsultationActivity":
                    pageName = "会诊";
                    break;
                case "FollowUpVisitActivity":
                    pageName = "随访";
                    break;
                case "InviteSignDoctorActivity":
                    pageName = "邀请其它医生列表";
                    break;
                case "InviteSignTeamMemberActivity":
                    pageName = "团队成员列表";
                    break;
                case "InviteTeamDoctorActivity":
                    pageName = "邀请团队医生";
                    break;
                case "LaunchConsultationActivity":
                    pageName = "发起会诊";
                    break;
                case "LaunchUnionHospitalActivity":
                    pageName = "发起联合门诊";
                    break;
                case "MainChooseWorkActivity":
                    pageName = "选择加班时间";
                    break;
                case "MainDoorVisitActivity":
                    pageName = "上门问诊";
                    break;
                case "MainHospitalOutPatientActivity":
                    pageName = "医院门诊";
                    break;
                case "MainVisitTipActivity":
                    pageName = "巡诊";
                    break;
                case "NoCreateActivity":
                    pageName = "待开发";
                    break;
                case "OrderConsultationActivity":
                    pageName = "预约会诊";
                    break;
                case "RealTimeConsultationActivity":
                    pageName = "实时会诊";
                    break;
                case "TeamConsultationRecordActivity":
                    pageName = "医生咨询";
                    break;
                case "UnionHospitalActivity":
                    pageName = "联合门诊";
                    break;
                // Shares no label with AssistantListActivity below, so the two assistant screens
                // are counted separately even though their names are similar.
                case "AssistantActivity":
                    pageName = "我的护士";
                    break;
                case "AssistantListActivity":
                    pageName = "助理列表";
                    break;
                case "ManagerAddAdviceActivity":
                    pageName = "添加建议";
                    break;
                case "ManagerAdviceRecordActivity":
                    pageName = "建议记录";
                    break;
                case "ManagerBasicInfoActivity":
                    pageName = "客户基本信息";
                    break;
                case "ManagercustomerdetailActivity":
                    pageName = "客户详细资料";
                    break;
                case "ManagerDoctorAdviceActivity":
                    pageName = "医生建议";
                    break;
                case "ManagerIndexActivity":
                    pageName = "指标值设置";
                    break;
                case "ManagerReplyActivity":
                    pageName = "建议编辑页";
                    break;
                case "ManagerWarnActivity":
                    pageName = "预警列表";
                    break;
                case "ManagerWarnParameterActivity":
                    pageName = "预警参数设置";
                    break;
                case "ManagerWeekMonthAdviceActivity":
                    pageName = "周/月建议";
                    break;
                // MessageCenterActivity and MessageMyActivity get identical labels, so their page
                // views are merged under one name.
                case "MessageCenterActivity":
                    pageName = "我的消息";
                    break;
                case "MessageDetailActivity":
                    pageName = "消息详情";
                    break;
                case "MessageMyActivity":
                    pageName = "我的消息";
                    break;
                // The "--" in these labels is plain text inside the page name, and the SDK
                // receives it as part of a single string, not as a hierarchy.
                case "MessageParentActivity":
                    pageName = "消息中心--邀请";
                    break;
                case "MessageServiceActivity":
                    pageName = "消息中心--通知";
                    break;
                case "MessageSessionActivity":
                    pageName = "消息中心--会话";
                    break;
                case "MessageTeamInviteActivity":
                    pageName = "消息中心--团队";
                    break;
                // Same label as PersonAssistantInfoActivity, so the two screens are counted as one
                // page.
                case "AssistantDetailActivity":
                    pageName = "助理信息";
                    break;
                case "DoctorDetailActivity":
                    pageName = "医生详情";
                    break;
                // Case strings are plain literals, so their characters are sent exactly as
                // written.
                case "InquiryAccreditActivity":
                    pageName = "我要授權";
                    break;
                case "InquiryConsultChooseActivity":
                    pageName = "咨询选择";
                    break;
                case "InquiryConsultRecordActivity":
                    pageName = "咨询记录";
                    break;
                case "InquiryDetailActivity":
                    pageName = "患者描述";
                    break;
                case "InquiryDetailConsultationActivity":
                    pageName = "预约会诊的患者描述";
                    break;
                case "InquiryHearlthyAssessActivity":
                    pageName = "健康评估问卷";
                    break;
                case "InquiryHistoryRecordActivity":
                    pageName = "历史咨询记录";
                    break;
                case "InquiryMySelfTestResultActivity":
                    pageName = "低血糖自测结果";
                    break;
                case "InquiryPrescriptionAdviceActivity":
                    pageName = "处方建议";
                    break;
                case "NetResultDetailActivity":
                    pageName = "诊断结果详情";
                    break;
                case "AboutActivity":
                    pageName = "关于我们";
                    break;
                case "DescribeActivity":
                    pageName = "描述";
                    break;
                case "ExchangeActivity":
                    pageName = "积分兑换";
                    break;
                case "InquiryRecordActivity":
                    pageName = "导诊记录";
                    break;
                case "IntegralActivity":
                    pageName = "我的积分";
                    break;
                case "IntegralShopActivity":
                    pageName = "积分商城";
                    break;
                case "IntegraShopDetailActivity":
                    pageName = "商品详情";
                    break;
                case "InviteActivity":
                    pageName = "邀请医生";
                    break;
                case "PersonAssistantInfoActivity":
                    pageName = "助理信息";
                    break;
                case "PersonChangePasswordActivity":
                    pageName = "修改密码";
                    break;
                case "PersonChangePhoneActivity":
                    pageName = "更换绑定";
                    break;
                case "PersonDoctorAssistantActivity":
                    pageName = "医生助理";
                    break;
                case "PersonEditActivity":
                    pageName = "编辑个人信息";
                    break;
                case "PersonHistoryRecordActivity":
                    pageName = "历史记录";
                    break;
                case "PersonInfoActivity":
                    pageName = "个人信息";
                    break;
                case "PersonMyMoneyActivity":
                    pageName = "我的诊金";
                    break;
                // A label may contain a space, as here. It is passed to the SDK exactly as
                // written.
                case "PersonReplyActivity":
                    pageName = "回复模板 编辑页";
                    break;
                case "PersonReplyTemplateActivity":
                    pageName = "回复模板";
                    break;
                case "PersonSendInviteActivity":
                    pageName = "发送邀请";
                    break;
                case "PersonSendInviteAssistantActivity":
                    pageName = "发送邀请助理";
                    break;
                case "PersonSettingActivity":
                    pageName = "设置";
                    break;
                case "PersonSignAddAssistantActivity":
                    pageName = "添加助理/邀请组员";
                    break;
                case "PersonSignDoctorInfoActivity":
                    pageName = "签约医生信息";
                    break;
                // PersonSignInfoActivity and PatientsDescribedActivity share this label, so their
                // page views merge.
                case "PersonSignInfoActivity":
                    pageName = "签约信息";
                    break;
                case "DiscussionGroupsSettingActivity":
                    pageName = "讨论组设置";
                    break;
                // Adding a screen means adding one case with its label. Omitting it only means the
                // raw class name appears in reports, with no error.
                case "IWouldlikeToAuthorizeActivity":
                    pageName = "我要委托";
                    break;
                case "PatientsDescribedActivity":
                    pageName = "签约信息";
                    break;
                case "AddDoctorPrescriptionActivity":
                    pageName = "添加医嘱";
                    break;
                case "CommonParamActivity":
                    pageName = "常用检查/检验";
                    break;
                case "DoctorPrescriptionActivity":
                    pageName = "医嘱";
                    break;
                case "DoctorPrescriptionDescribeActivity":
                    pageName = "医嘱描述";
                    break;
                case "DoctorPrescriptionDetailActivity":
                    pageName = "医嘱详情--项目详情";
                    break;
                case "DoctorPrescriptionDetailSettingActivity":
                    pageName = "添加医嘱--检查";
                    break;
                case "ProjectQueryActivity":
                    pageName = "选择项目";
                    break;
                case "DepartmentSearchActivity":
                    pageName = "科室--医生搜索";
                    break;
                case "ReferralActivity":
                    pageName = "转诊";
                    break;
                case "ReferralDetailActivity":
                    pageName = "转入转出详细";
                    break;
                case "ReferralDoctorActivity":
                    pageName = "转诊--接诊医生";
                    break;
                case "ReferralHospitalActivity":
                    pageName = "转诊--接诊医院";
                    break;
                case "ReferralPatientActivity":
                    pageName = "转诊--转诊患者";
                    break;
                case "ReferralRecordActivity":
                    pageName = "转诊--转诊记录";
                    break;
                case "ReferralSchedulActivity":
                    pageName = "转诊--问诊改期";
                    break;
                case "ScheduleAddActivity":
                    pageName = "添加排班";
                    break;
                case "ScheduleDetailActivity":
                    pageName = "排班详细";
                    break;
                case "ScheduleMyActivity":
                    pageName = "我的排班";
                    break;
                case "CaseHistoryActivity":
                    pageName = "病历";
                    break;
                case "DataDetailActivity":
                    pageName = "病历详情";
                    break;
                case "ExamineRecordActivity":
                    pageName = "检查报告";
                    break;
                case "HearlthyEventActivity":
                    pageName = "健康事件";
                    break;
                // Labels may also contain a longer run of dashes, as here. Nothing in this class
                // parses or splits them.
                case "PrescriptionActivity":
                    pageName = "就诊记录---处方";
                    break;
                case "SeeDoctorRecordActivity":
                    pageName = "就诊记录";
                    break;
                case "SignClientHealthyAdviceActivity":
                    pageName = "健康建议";
                    break;
                case "SignClientSeeDoctorFileActivity":
                    pageName = "就诊档案";
                    break;
                case "SignClientSignParamActivity":
                    pageName = "体征参数";
                    break;
                case "AddAccreditActivity":
                    pageName = "添加委托";
                    break;
                case "ApplyJoinActivity":
                    pageName = "团队详情";
                    break;
                case "ApplyJoinTeamActivity":
                    pageName = "申请加入团队";
                    break;
                case "ApplyListActivity":
                    pageName = "团队--申请列表";
                    break;
                case "CreateScheduleActivity":
                    pageName = "团队--创建排班";
                    break;
                case "CreateTeamActivity":
                    pageName = "创建团队";
                    break;
                case "InviteTeamMemberActivity":
                    pageName = "邀请成员";
                    break;
                case "MoneyAlocationActivity":
                    pageName = "团队--诊金分配";
                    break;
                case "MyTeamActivity":
                    pageName = "我的团队";
                    break;
                case "ScheduleAccreditActivity":
                    pageName = "团队--排班委托";
                    break;
                case "ScheduleDocotrActivity":
                    pageName = "团队--排班医生";
                    break;
                case "ScheduleTeamActivity":
                    pageName = "团队--团队排班";
                    break;
                case "TeamSendInviteActivity":
                    pageName = "团队--团队邀请";
                    break;
                case "TeamSettingActivity":
                    pageName = "团队--团队设置";
                    break;
                case "FindPasswordActivity":
                    pageName = "找回密码";
                    break;
                case "LoginActivity":
                    pageName = "登录页";
                    break;
                case "LoginSecondActivity":
                    pageName = "登录第二页";
                    break;
                // Last case. There is no default branch, so any Activity name not listed leaves
                // the switch with its original value.
                case "RegisterActivity":
                    pageName = "注册页";
                    break;
            }
        }
        // Returns the label if a case matched, otherwise the unchanged input. Either way the
        // result is exactly what startPageTracking and endPageTracking pass to the SDK.
        return pageName;
    }
}
