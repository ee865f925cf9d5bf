// Stand-in for the clinic backend: the endpoints of the chat screens (the inquiry a chat is about,
// starting and ending it, ending a family-doctor consult or a follow-up visit, the IM log upload),
// seeded from /backend/chat.json.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static come.yifeng.huaqiao_doctor.backend.BackendData.text;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables:
 * <ul>
 * <li>"inquiries" (seed.json): an inquiry's status goes 待接诊 → 接诊中 (begin) → 接诊完成 (end).</li>
 * <li>"inquiryDetails" (chat.json): what model PatienDescribe adds to an inquiry {inquiryId,
 * bookingDate, bookingTime, doctorDepartment, userSex, userAge, patientGroupId, assistantGroupId,
 * assistantName, doctorName, guideResult}.</li>
 * <li>Read for the inquiry's state: "authorizations" {inquiryId, toDoctorId, status},
 * "doctorConsults" {inquiryId, easemobGroupId, doctorConsultType, doctorUserName, status} and
 * "consultations" {inquiryId, easemobGroupId, status}; status "finished" / "已结束" is over,
 * "waiting" / "待确认" waits for the other doctor, anything else is running.</li>
 * <li>"patientConsults" (consult.json; family-doctor consults by consultingId) and
 * "anytimeVisits" (consult.json; follow-up visits): ending sets status "已结束" (a visit also
 * leaves its lists: classify "FINISHED").</li>
 * <li>"replyTemplates": chat.json adds the inquiry chat's quick questions and answers (bigtype
 * NETWORK_INQUIRY, smalltype BIG_QUICK_QUESTION / BIG_QUICK_REPLY); SignManApi serves them.</li>
 * <li>"appLogs": the uploaded IM logs {id, userId, version, fileName, size}.</li>
 * </ul>
 */
class ChatApi {
    static final int ERR_NOT_FOUND = 404;
    static final int ERR_STATE = 1;

    static final String WAITING = "待接诊";
    static final String RUNNING = "接诊中";
    static final String DONE = "接诊完成";
    static final String ENDED = "已结束";

    /** A patient's photo address when the inquiry names none (the user id is its last segment). */
    static final String AVATAR = "https://api.clinic.example/common/v1/avatar/";

    private static final List<String> OVER = Arrays.asList("finished", "已结束");
    private static final List<String> PENDING = Arrays.asList("waiting", "待确认");

    private final BackendData data;

    private ChatApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/chat.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ChatApi api = new ChatApi(s.data());
        String w = "/wenzhen-api/v1/doctor";
        s.get(w + "/inquiry/{inquiryId}", true, api::inquiryInfo);
        s.post(w + "/inquiry/{inquiryId}/begin", true, api::beginInquiry);
        s.post(w + "/inquiry/{inquiryId}/end", true, api::endInquiry);
        s.post(w + "/consulting/end/{consultingId}", true, api::endConsulting);
        s.post(w + "/anytimeVisit/finish/{id}", true, api::finishVisit);
        s.post("/common/v1/app/logs", true, api::uploadLog);
    }

    // ---- the inquiry of a chat

    /** The inquiry as model PatienDescribe: the patient, the inquiry's state and its groups. */
    JsonElement inquiryInfo(Request req) {
        JsonObject inquiry = data.find("inquiries", "id", req.pathVar("inquiryId"));
        if (inquiry == null) {
            return fail(ERR_NOT_FOUND, "问诊不存在");
        }
        String inquiryId = text(inquiry, "id");
        JsonObject info = new JsonObject();
        info.addProperty("inquiryId", inquiryId);
        info.addProperty("doctorId", text(inquiry, "doctorId"));
        info.addProperty("userId", text(inquiry, "userId"));
        info.addProperty("userName", text(inquiry, "userName"));
        info.addProperty("userPhoto", text(inquiry, "userPhoto") != null ? text(inquiry, "userPhoto")
                : AVATAR + text(inquiry, "userId"));
        info.addProperty("status", text(inquiry, "status"));
        info.addProperty("illnessDescribe", text(inquiry, "illnessDescribe"));
        info.addProperty("createTime", text(inquiry, "inquiryBeginTime"));
        info.addProperty("patientGroupId", text(inquiry, "easemobGroupId"));
        JsonObject details = data.find("inquiryDetails", "inquiryId", inquiryId);
        if (details != null) {
            for (String key : details.keySet()) {
                if (!"inquiryId".equals(key)) {
                    info.add(key, details.get(key));
                }
            }
        }
        if (!info.has("doctorName")) {
            JsonObject doctor = data.find("doctors", "userId", text(inquiry, "doctorId"));
            info.addProperty("doctorName", doctor == null ? null : text(doctor, "name"));
        }

        JsonObject authorization = latest("authorizations", inquiryId);
        info.addProperty("isHaveAuthorization", authorization == null || "refused".equals(text(authorization, "status")) ? "0" : "1");
        if (authorization != null) {
            info.addProperty("authorizationId", text(authorization, "id"));
            info.addProperty("authorizationToUserId", text(authorization, "toDoctorId"));
            info.addProperty("authorizationEndFlag", endFlag(authorization));
        }

        JsonObject consult = latest("doctorConsults", inquiryId);
        info.addProperty("isHaveConsult", consult == null ? "0" : "1");
        if (consult != null) {
            info.addProperty("doctorConsultId", text(consult, "id"));
            info.addProperty("doctorConsultGroupId", text(consult, "easemobGroupId"));
            info.addProperty("doctorConsultType", text(consult, "doctorConsultType") == null
                    ? "DoctorConsult" : text(consult, "doctorConsultType"));
            info.addProperty("doctorConsultUserName", text(consult, "doctorUserName"));
            info.addProperty("doctorConsultEndFlag", endFlag(consult));
        }

        JsonObject consultation = latest("consultations", inquiryId);
        info.addProperty("isHaveConsultation", consultation == null ? "0" : "1");
        if (consultation != null) {
            info.addProperty("consultationId", text(consultation, "id"));
            info.addProperty("consultationGroupId", text(consultation, "easemobGroupId"));
            info.addProperty("consultationEndFlag", endFlag(consultation));
        }
        return ok(info);
    }

    /** The inquiry's doctor accepts it: 待接诊 → 接诊中. */
    JsonElement beginInquiry(Request req) {
        JsonObject inquiry = myInquiry(req);
        if (inquiry == null) {
            return fail(ERR_NOT_FOUND, "问诊不存在");
        }
        if (!WAITING.equals(text(inquiry, "status"))) {
            return fail(ERR_STATE, "该问诊不是待接诊状态");
        }
        inquiry.addProperty("status", RUNNING);
        inquiry.addProperty("inquiryBeginTime", now());
        return ok("已开始接诊", null);
    }

    /** The inquiry's doctor ends it: 接诊中 → 接诊完成, with its filing time. */
    JsonElement endInquiry(Request req) {
        JsonObject inquiry = myInquiry(req);
        if (inquiry == null) {
            return fail(ERR_NOT_FOUND, "问诊不存在");
        }
        if (!RUNNING.equals(text(inquiry, "status"))) {
            return fail(ERR_STATE, "该问诊不在接诊中");
        }
        inquiry.addProperty("status", DONE);
        inquiry.addProperty("filingTime", now());
        return ok("接诊已结束", null);
    }

    // ---- family-doctor consults and follow-up visits

    JsonElement endConsulting(Request req) {
        JsonObject consulting = data.find("patientConsults", "consultingId", req.pathVar("consultingId"));
        if (consulting == null || !req.userId().equals(text(consulting, "doctorId"))) {
            return fail(ERR_NOT_FOUND, "咨询不存在");
        }
        if (ENDED.equals(text(consulting, "status"))) {
            return fail(ERR_STATE, "咨询已结束");
        }
        consulting.addProperty("status", ENDED);
        consulting.addProperty("endTime", now());
        return ok("咨询已结束", null);
    }

    JsonElement finishVisit(Request req) {
        JsonObject visit = data.find("anytimeVisits", "id", req.pathVar("id"));
        if (visit == null || !req.userId().equals(text(visit, "doctorId"))) {
            return fail(ERR_NOT_FOUND, "随访不存在");
        }
        if (ENDED.equals(text(visit, "status"))) {
            return fail(ERR_STATE, "随访已结束");
        }
        visit.addProperty("status", ENDED);
        visit.addProperty("classify", "FINISHED");
        return ok("随访已结束", null);
    }

    // ---- the log upload

    /** Multipart: version and the log file. */
    JsonElement uploadLog(Request req) {
        byte[] file = req.file("file");
        if (file == null) {
            return fail(ERR_STATE, "请选择日志文件");
        }
        JsonObject log = new JsonObject();
        log.addProperty("id", data.newId("log-"));
        log.addProperty("userId", req.userId());
        log.addProperty("version", req.param("version"));
        log.addProperty("fileName", req.param("file"));
        log.addProperty("size", file.length);
        data.table("appLogs").add(log);
        return ok("上传成功", null);
    }

    // ---- helpers

    /** The inquiry of the path if the signed-in doctor treats it (or has it entrusted), else null. */
    private JsonObject myInquiry(Request req) {
        JsonObject inquiry = data.find("inquiries", "id", req.pathVar("inquiryId"));
        if (inquiry == null) {
            return null;
        }
        if (req.userId().equals(text(inquiry, "doctorId"))) {
            return inquiry;
        }
        JsonObject authorization = latest("authorizations", text(inquiry, "id"));
        return authorization != null && req.userId().equals(text(authorization, "toDoctorId"))
                && !PENDING.contains(text(authorization, "status")) && !OVER.contains(text(authorization, "status"))
                ? inquiry : null;
    }

    /** The last record of a table about this inquiry, or null. */
    private JsonObject latest(String table, String inquiryId) {
        List<JsonObject> rows = data.where(table, "inquiryId", inquiryId);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** "1" over, "" still waiting for the other doctor, "0" running. */
    private static String endFlag(JsonObject record) {
        String status = text(record, "status");
        return OVER.contains(status) ? "1" : PENDING.contains(status) ? "" : "0";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
