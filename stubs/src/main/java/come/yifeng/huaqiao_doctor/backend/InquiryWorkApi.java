// Stand-in for the clinic backend: the inquiry-work endpoints (consults with a doctor or a team,
// doctor profile, a patient's public information and inquiry history) and the diagnosis endpoints
// (writing a diagnosis, reading one back) of the stand-in.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables (seed /backend/inqdiag.json):
 * "doctorProfiles" ({userId, hospital, department1, department2, rating, introduction}, joined to
 * the shared "doctors" rows); "teams" (model TeamCreate plus "memberIds"); "doctorConsults" (shared
 * with ConsultApi and MessageApi: a consult in the asking doctor's list, doctorId = the asking
 * doctor, doctorUserId / doctorUserName = the doctor asked (for a team: its admin) plus teamId,
 * createUserId, invitedDoctorId, status) and "messages" (the invitation shown to the doctor asked);
 * "diagnoses" (the body of PUT doctor/diagnosis plus id, doctorId, diagnosisDate);
 * "inquiryHistory" (past inquiries of patients in the shape of model ManagerInquiryList plus
 * "userId"); "medicalOrderPasswords" ({userId, password md5}, copied onto the doctor accounts that
 * have none; PrescriptionApi checks it).
 * A patient's public information is read from the shared "inquiries" and ChatApi's
 * "inquiryDetails". The doctor list (doctor/list) is ConsultApi's, the team list (the asking
 * doctor's teams, doctor-team/v1/team) TeamApi's and the password check PrescriptionApi's.
 */
class InquiryWorkApi {
    /** Codes of the app's table (ToastUtils.getErrorMessage): -2 bad parameters, 5 failed. */
    static final int ERR_PARAM = -2;
    static final int ERR_NOT_FOUND = 5;
    static final int ERR_DUPLICATE = 5;

    private static final String W = "/wenzhen-api/v1";

    private final BackendData data;

    private InquiryWorkApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/inqdiag.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        InquiryWorkApi api = new InquiryWorkApi(s.data());
        api.setOrderPasswords();
        s.get(W + "/doctor/info", true, api::doctorInfo);
        s.post(W + "/doctor/inquiry/consult/add/{inquiryId}", true, api::addConsult);
        s.get("/common/v1/user/info/{userId}", false, api::userInfo);
        s.get(W + "/doctor/user/{id}/inquiry/list", true, api::inquiryHistory);
        s.put(W + "/doctor/diagnosis", true, api::addDiagnosis);
        s.get(W + "/user/diagnosis/{diagnosisId}", true, api::diagnosisDetail);
    }

    /** The seeded medical-order passwords go to the accounts that have none yet. */
    private void setOrderPasswords() {
        for (JsonObject row : data.table("medicalOrderPasswords")) {
            JsonObject doctor = data.find("doctors", "userId", BackendData.text(row, "userId"));
            if (doctor != null && BackendData.text(doctor, "medicalOrderPassword") == null) {
                doctor.addProperty("medicalOrderPassword", BackendData.text(row, "password"));
            }
        }
    }

    // ---- doctors and teams

    /** A doctor's profile (model DoctorInfo): account, profile and the teams the doctor is in. */
    JsonElement doctorInfo(Request req) {
        String userId = req.param("userId");
        if (userId == null) {
            return PersonApi.ownProfile(data, req);
        }
        JsonObject doctor = data.find("doctors", "userId", userId);
        if (doctor == null) {
            return fail(ERR_NOT_FOUND, "医生不存在");
        }
        JsonObject profile = data.find("doctorProfiles", "userId", userId);
        JsonObject info = new JsonObject();
        for (String field : new String[]{"userId", "name", "title"}) {
            info.addProperty(field, BackendData.text(doctor, field));
        }
        for (String field : new String[]{"introduction", "hospital", "department1", "department2"}) {
            info.addProperty(field, profile == null ? null : BackendData.text(profile, field));
        }
        String rating = profile == null ? null : BackendData.text(profile, "rating");
        info.addProperty("rating", rating == null ? "0" : rating);
        JsonArray teams = new JsonArray();
        for (JsonObject team : data.table("teams")) {
            if (team.has("memberIds") && team.getAsJsonArray("memberIds").contains(doctor.get("userId"))) {
                teams.add(team);
            }
        }
        info.add("teams", teams);
        return ok(info);
    }

    /**
     * A patient's public information (model UserMessageResult), read without a token: name and
     * photo from the patient's inquiry, sex and age from its details.
     */
    JsonElement userInfo(Request req) {
        List<JsonObject> inquiries = data.where("inquiries", "userId", req.pathVar("userId"));
        if (inquiries.isEmpty()) {
            return fail(ERR_NOT_FOUND, "用户不存在");
        }
        JsonObject inquiry = inquiries.get(inquiries.size() - 1);
        JsonObject details = data.find("inquiryDetails", "inquiryId", BackendData.text(inquiry, "id"));
        JsonObject user = new JsonObject();
        user.addProperty("userName", BackendData.text(inquiry, "userName"));
        String photo = BackendData.text(inquiry, "userPhoto");
        user.addProperty("userPhoto", photo != null ? photo : ChatApi.AVATAR + req.pathVar("userId"));
        user.addProperty("userSex", details == null ? null : BackendData.text(details, "userSex"));
        user.addProperty("userAge", details == null ? null : BackendData.text(details, "userAge"));
        return ok(user);
    }

    // ---- consults

    /**
     * The signed-in doctor asks another doctor (doctorConsultType "DoctorConsult", doctorId = the
     * doctor) or a team ("TeamConsult", doctorId = the team, answered by its admin) about one of
     * the inquiries. The consult goes into the asking doctor's list and the one asked gets an
     * invitation; the reply is model ConsultSuccess: the consult, its conversation group and the
     * asking doctor.
     */
    JsonElement addConsult(Request req) {
        String inquiryId = req.pathVar("inquiryId");
        JsonObject inquiry = data.find("inquiries", "id", inquiryId);
        if (inquiry == null) {
            return fail(ERR_NOT_FOUND, "问诊单不存在");
        }
        String type = req.param("doctorConsultType");
        String target = req.param("doctorId");
        JsonObject team = null;
        String askedId;
        if ("TeamConsult".equals(type)) {
            team = data.find("teams", "id", target);
            if (team == null) {
                return fail(ERR_NOT_FOUND, "团队不存在");
            }
            askedId = BackendData.text(team, "adminDoctorId");
        } else if ("DoctorConsult".equals(type)) {
            if (data.find("doctors", "userId", target) == null || target.equals(req.userId())) {
                return fail(ERR_NOT_FOUND, "医生不存在");
            }
            askedId = target;
        } else {
            return fail(ERR_PARAM, "咨询类型有误");
        }
        for (JsonObject c : data.where("doctorConsults", "inquiryId", inquiryId)) {
            if (req.userId().equals(BackendData.text(c, "doctorId")) && type.equals(BackendData.text(c, "doctorConsultType"))
                    && target.equals(BackendData.text(c, team == null ? "doctorUserId" : "teamId"))) {
                return fail(ERR_DUPLICATE, "已发起过该咨询，请等待对方回复");
            }
        }
        JsonObject me = data.find("doctors", "userId", req.userId());
        String myName = me == null ? null : BackendData.text(me, "name");
        JsonObject asked = data.find("doctors", "userId", askedId);
        String id = data.newId("dc-");
        String groupId = data.newId("g-");

        JsonObject consult = new JsonObject();
        consult.addProperty("id", id);
        consult.addProperty("doctorId", req.userId());
        consult.addProperty("doctorConsultType", type);
        consult.addProperty("easemobGroupId", groupId);
        consult.addProperty("doctorUserId", askedId);
        consult.addProperty("doctorUserName", asked == null ? null : BackendData.text(asked, "name"));
        consult.add("doctorUserPhoto", JsonNull.INSTANCE);
        consult.addProperty("teamId", team == null ? null : target);
        consult.addProperty("inquiryId", inquiryId);
        consult.addProperty("illnessDescribe", BackendData.text(inquiry, "illnessDescribe"));
        consult.addProperty("beginTime", now());
        consult.addProperty("inviteInfo", req.param("inviteInfo", ""));
        consult.addProperty("createUserId", req.userId());
        consult.addProperty("invitedDoctorId", askedId);
        consult.addProperty("status", "waiting");
        data.table("doctorConsults").add(consult);

        JsonObject message = new JsonObject();
        message.addProperty("id", data.newId("m-"));
        message.addProperty("doctorId", askedId);
        message.addProperty("level", "2");
        message.addProperty("type", "yaoqingxiaoxi");
        message.addProperty("url", "yifeng://inquiry/doctorConsult?id=" + id + "&doctorName=" + myName);
        message.addProperty("image", "https://api.clinic.example/common/v1/avatar/" + req.userId());
        message.addProperty("text", myName + "邀请您" + (team == null ? "" : "的团队") + "参与患者"
                + BackendData.text(inquiry, "userName") + "的咨询");
        message.addProperty("createTime", now());
        message.addProperty("readStatus", "unread");
        data.table("messages").add(message);

        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.addProperty("inquiryId", inquiryId);
        reply.addProperty("groupId", groupId);
        reply.addProperty("doctorUserId", req.userId());
        reply.addProperty("doctorUserName", myName);
        return ok("咨询发起成功", reply);
    }

    // ---- a patient's inquiries

    /**
     * A patient's inquiries ({id} = the user id), newest first (model ManagerInquiryList): the
     * live inquiries with the last diagnosis written for each, then the past ones of the seed.
     */
    JsonElement inquiryHistory(Request req) {
        String userId = req.pathVar("id");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject inquiry : data.where("inquiries", "userId", userId)) {
            String id = BackendData.text(inquiry, "id");
            JsonObject row = new JsonObject();
            row.addProperty("inquiryId", id);
            row.addProperty("bookingDate", BackendData.text(inquiry, "inquiryBeginTime"));
            row.addProperty("bookingTime", "");
            row.addProperty("patientDesc", BackendData.text(inquiry, "illnessDescribe"));
            row.addProperty("assistantDesc", "");
            row.addProperty("doctorDesc", "");
            JsonArray desc = new JsonArray();
            JsonObject diagnosis = lastDiagnosis(id);
            if (diagnosis != null) {
                for (JsonElement e : diagnosis.getAsJsonArray("diagnosisItems")) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject d = new JsonObject();
                    d.addProperty("diagnosisTypeEnum", typeName(BackendData.text(item, "diagnosisTypeEnum")));
                    d.addProperty("diseaseName", BackendData.text(item, "diseaseName"));
                    d.addProperty("isWaitCheck", "1".equals(BackendData.text(item, "isWaitCheck")));
                    desc.add(d);
                }
            }
            row.add("diagnosisDesc", desc);
            all.add(row);
        }
        all.sort((a, b) -> String.valueOf(BackendData.text(b, "bookingDate"))
                .compareTo(String.valueOf(BackendData.text(a, "bookingDate"))));
        all.addAll(data.where("inquiryHistory", "userId", userId));
        return ok(req.page(all));
    }

    private JsonObject lastDiagnosis(String businessId) {
        List<JsonObject> found = data.where("diagnoses", "businessId", businessId);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    // ---- diagnosis

    /**
     * JSON {businessType, businessId, userId, type, isSubsequentVisit, subsequentVisitTime,
     * diagnosisItems [{diagnosisTypeEnum, diseaseName, isWaitCheck}]}: kept as one diagnosis of the
     * business (the inquiry or consult); the reply is true.
     */
    JsonElement addDiagnosis(Request req) {
        JsonObject body = req.jsonObject();
        for (String field : new String[]{"businessType", "businessId", "userId"}) {
            if (req.param(field, "").isEmpty()) {
                return fail(ERR_PARAM, "缺少参数" + field);
            }
        }
        if (!body.has("diagnosisItems") || !body.get("diagnosisItems").isJsonArray()
                || body.getAsJsonArray("diagnosisItems").size() == 0) {
            return fail(ERR_PARAM, "请添加诊断");
        }
        int mains = 0;
        for (JsonElement e : body.getAsJsonArray("diagnosisItems")) {
            JsonObject item = e.getAsJsonObject();
            String name = BackendData.text(item, "diseaseName");
            if (name == null || name.isEmpty()) {
                return fail(ERR_PARAM, "请输入疾病名称");
            }
            if ("MAIN_DIAGNOSIS".equals(BackendData.text(item, "diagnosisTypeEnum"))) {
                mains++;
            }
        }
        if (mains > 1) {
            return fail(ERR_PARAM, "只能有一个主要诊断");
        }
        if ("1".equals(req.param("isSubsequentVisit")) && req.param("subsequentVisitTime", "").isEmpty()) {
            return fail(ERR_PARAM, "请选择复诊时间");
        }
        JsonObject diagnosis = body.deepCopy();
        diagnosis.addProperty("id", data.newId("dia-"));
        diagnosis.addProperty("doctorId", req.userId());
        diagnosis.addProperty("diagnosisDate", now());
        data.table("diagnoses").add(diagnosis);
        return ok(true);
    }

    /** One diagnosis as model DiagnoseDetail shows it: type names and 是 / 否 for waiting checks. */
    JsonElement diagnosisDetail(Request req) {
        JsonObject diagnosis = data.find("diagnoses", "id", req.pathVar("diagnosisId"));
        if (diagnosis == null) {
            return fail(ERR_NOT_FOUND, "诊断不存在");
        }
        JsonObject doctor = data.find("doctors", "userId", BackendData.text(diagnosis, "doctorId"));
        JsonObject detail = new JsonObject();
        detail.addProperty("doctorName", doctor == null ? null : BackendData.text(doctor, "name"));
        detail.addProperty("diagnosisDate", BackendData.text(diagnosis, "diagnosisDate"));
        detail.addProperty("isVisit", "1".equals(BackendData.text(diagnosis, "isSubsequentVisit")) ? "1" : "0");
        detail.addProperty("visitTime", BackendData.text(diagnosis, "subsequentVisitTime"));
        JsonArray items = new JsonArray();
        for (JsonElement e : diagnosis.getAsJsonArray("diagnosisItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject shown = new JsonObject();
            shown.addProperty("diagnosisTypeEnum", typeName(BackendData.text(item, "diagnosisTypeEnum")));
            shown.addProperty("diseaseName", BackendData.text(item, "diseaseName"));
            shown.addProperty("isWaitCheck", "1".equals(BackendData.text(item, "isWaitCheck")) ? "是" : "否");
            items.add(shown);
        }
        detail.add("items", items);
        return ok(detail);
    }

    private static String typeName(String type) {
        if ("MAIN_DIAGNOSIS".equals(type)) {
            return "主要诊断";
        }
        if ("DEPUTY_DIAGNOSIS".equals(type)) {
            return "副诊断";
        }
        return "其他诊断";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
}
