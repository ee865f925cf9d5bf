/*
 * Builds backend addresses by joining BuildConfig.BASE_URL, a fixed prefix and the caller's ids
 * into one string. The ids are joined with no encoding and no checks, so a null id appears as the
 * text "null". Several getters are aliases that delegate to another builder and return the
 * identical string, so a path changed in the target reaches every alias.
 */
package come.yifeng.huaqiao_doctor.utils;

import come.yifeng.huaqiao_doctor.BuildConfig;

/**
 * Backend addresses that carry an id in the path. Fixed addresses are written where they are used.
 */
public class ApiUrls {
    /**
     * Ends without a slash, so every path joined to it starts with "/"; e.g.
     * inquiryBeginEndUrl("42", true) gives WENZHEN + "/doctor/inquiry/42/begin".
     */
    private static final String WENZHEN = BuildConfig.BASE_URL + "/wenzhen-api/v1";
    /**
     * JIANKANG and TEAM end with "/", so ids are appended directly: warnParameterUrl("9") gives
     * JIANKANG + "9/warnParameter".
     */
    private static final String JIANKANG = BuildConfig.BASE_URL + "/jiankang/v1/doctor/user/";
    private static final String TEAM = BuildConfig.BASE_URL + "/doctor-team/v1/team/";

    /** Set-or-cancel of automatic authorization; its parameters go in the query. */
    public static final String agreeAutoAuthUrl = WENZHEN + "/doctor/autoAuth";

    // user

    /** A user's avatar image; the server answers with a redirect to the picture. */
    public static String userAvatarUrl(String userId) {
        // Sits outside the three bases, under /common/v1 on the same host.
        return BuildConfig.BASE_URL + "/common/v1/avatar/" + userId;
    }

    /**
     * Alias: returns exactly what userAvatarUrl gives for the same id.
     */
    public static String getAvatarUrl(String userId) {
        return userAvatarUrl(userId);
    }

    /**
     * A second alias of userAvatarUrl.
     */
    public static String getUserAvatarUrl(String userId) {
        return userAvatarUrl(userId);
    }

    public static String doctorUserInfoUrl(String userId) {
        return WENZHEN + "/doctor/user/info/" + userId;
    }

    /**
     * type is joined as the last path segment of the dictionary address.
     */
    public static String professionalTitleListUrl(String type) {
        return WENZHEN + "/dictionary/" + type;
    }

    // inquiry

    public static String inquiryPatientInfoPathUrl(String inquiryId) {
        return WENZHEN + "/doctor/inquiry/" + inquiryId;
    }

    /**
     * Alias of inquiryPatientInfoPathUrl; getConsultDetailUrl below is another, so all three share
     * one path.
     */
    public static String getInquiryDetailUrl(String inquiryId) {
        return inquiryPatientInfoPathUrl(inquiryId);
    }

    public static String getConsultDetailUrl(String inquiryId) {
        return inquiryPatientInfoPathUrl(inquiryId);
    }

    public static String getPatientDescribeUrl(String patientId) {
        return WENZHEN + "/doctor/patient/" + patientId;
    }

    /**
     * isBegin picks the last segment: true appends "/begin", false "/end".
     */
    public static String inquiryBeginEndUrl(String inquiryId, boolean isBegin) {
        return WENZHEN + "/doctor/inquiry/" + inquiryId + (isBegin ? "/begin" : "/end");
    }

    /** action: 1 agree, 2 refuse, 3 end the delegation. */
    public static String inquiryAuthorizationActionUrl(String authorizationId, int action) {
        // action is an int joined as its decimal text, e.g. ("a1", 2) ends in
        // "/authorization/a1/2".
        return WENZHEN + "/doctor/authorization/" + authorizationId + "/" + action;
    }

    public static String inquiryAuthorizationUrl(String inquiryId) {
        return WENZHEN + "/doctor/inquiry/authorization/" + inquiryId;
    }

    /** action 3 ends the consult. */
    public static String inquiryConsultActionUrl(String consultId, int action) {
        return WENZHEN + "/doctor/inquiry/consult/" + consultId + "/" + action;
    }

    /**
     * Alias of inquiryConsultActionUrl with the same two arguments.
     */
    public static String getConsultStatusUrl(String consultId, int action) {
        return inquiryConsultActionUrl(consultId, action);
    }

    public static String inquiryConsultPathUrl(String inquiryId) {
        // Unlike the action address, the id here follows a fixed "/add/" segment.
        return WENZHEN + "/doctor/inquiry/consult/add/" + inquiryId;
    }

    public static String inquiryConsultAssistantUrl(String inquiryId) {
        return WENZHEN + "/doctor/inquiry/assistant/" + inquiryId;
    }

    public static String inquiryHandleUrl(String confirmId) {
        return WENZHEN + "/doctor/inquiry/consultation/handle/" + confirmId;
    }

    public static String inquiryChangeGroupNameUrl(String groupId) {
        return WENZHEN + "/doctor/inquiry/consultation/groupName/" + groupId;
    }

    public static String doctorInquiryListUrl(String userId) {
        return WENZHEN + "/doctor/user/" + userId + "/inquiry/list";
    }

    // consultation, family doctor, follow-up

    public static String bookingConsultationHandleUrl(String confirmId) {
        return WENZHEN + "/doctor/bookingConsultation/handle/" + confirmId;
    }

    public static String doctorChangeGroupNameUrl(String groupId) {
        return WENZHEN + "/doctor/bookingConsultation/groupName/" + groupId;
    }

    public static String familyDoctorConsultEndUrl(String consultingId) {
        return WENZHEN + "/doctor/consulting/end/" + consultingId;
    }

    /**
     * Alias of familyDoctorConsultEndUrl.
     */
    public static String getCloseNetConsultUrl(String consultingId) {
        return familyDoctorConsultEndUrl(consultingId);
    }

    public static String assistantUnsignActionUrl(String id, int action) {
        // Lives under /family-doctor rather than /doctor, with action appended as the final
        // segment.
        return WENZHEN + "/family-doctor/unsign/" + id + "/" + action;
    }

    public static String getFinishVisitUrl(String sendId) {
        return WENZHEN + "/doctor/anytimeVisit/finish/" + sendId;
    }

    public static String assistantInviteUrl(String assistantUserId) {
        return WENZHEN + "/doctor/assistant/invite/" + assistantUserId;
    }

    public static String assistantFeeUrl(String id) {
        return WENZHEN + "/doctor/assistant/fee/" + id;
    }

    public static String referralDetailUrl(String id) {
        return WENZHEN + "/referral/" + id;
    }

    // news

    public static String newsCommentsPathUrl(String infoId) {
        return WENZHEN + "/news/" + infoId + "/comments";
    }

    public static String newsCommentZanPathUrl(String infoId, String commentId) {
        return WENZHEN + "/news/" + infoId + "/comments/" + commentId + "/zan";
    }

    public static String newsFavoriteUrlFor(String infoId) {
        return WENZHEN + "/news/" + infoId + "/favorite";
    }

    // health data

    public static String warnParameterUrl(String userId) {
        // JIANKANG ends in "/doctor/user/", so userId becomes the next segment, followed by the
        // data name.
        return JIANKANG + userId + "/warnParameter";
    }

    public static String doctorAdviceUrl(String userId) {
        return JIANKANG + userId + "/advice";
    }

    public static String doctorSensorDataUrl(String userId) {
        return JIANKANG + userId + "/sensorData";
    }

    // messages

    public static String messageLevelTypeUrl(String level, String type) {
        // level and type become the last two segments, level first.
        return BuildConfig.BASE_URL + "/common/v1/user/message/level/" + level + "/" + type;
    }

    // team

    public static String teamUrlWithSuffix(String teamId, String suffix) {
        // suffix is appended right after teamId with no separator, so it must bring its own
        // leading "/"; e.g. ("7", "/member") gives TEAM + "7/member".
        return TEAM + teamId + suffix;
    }

    public static String teamMessageUrl() {
        // Has no team id: TEAM already ends with "/", so this gives a single-slash
        // .../team/message.
        return TEAM + "message";
    }

    /** The team base ends with "/" and "/message/..." is appended, so the path holds "//". */
    public static String teamMessageHandleDoubleSlashUrl(String messageId) {
        return TEAM + "/message/" + messageId;
    }

    public static String teamScheduleUrlFor(String teamId) {
        // The schedule builders below all follow TEAM + teamId + "/schedule", most with one more
        // action segment.
        return TEAM + teamId + "/schedule";
    }

    public static String teamScheduleModifyUrl(String teamId) {
        return TEAM + teamId + "/schedule/modify";
    }

    public static String teamScheduleListUrl(String teamId) {
        return TEAM + teamId + "/schedule/list";
    }

    public static String teamScheduleAuthStateUrl(String teamId) {
        return TEAM + teamId + "/schedule/authState";
    }

    public static String teamScheduleAuthorizeUrl(String teamId) {
        return TEAM + teamId + "/schedule/authorize";
    }

    public static String teamScheduleCancelUrl(String teamId) {
        return TEAM + teamId + "/schedule/cancel";
    }

    public static String teamRateQueryUrl(String teamId) {
        // Rate query and modify share the base TEAM + teamId + "/rate".
        return TEAM + teamId + "/rate";
    }

    public static String teamRateModifyUrl(String teamId) {
        return TEAM + teamId + "/rate/modify";
    }
}
