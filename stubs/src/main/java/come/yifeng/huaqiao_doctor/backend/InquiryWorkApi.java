// Stand-in for the clinic backend: the inquiry-work endpoints (doctor list, consults with a doctor
// or a team, doctor profile, team list, a patient's inquiry history) and the diagnosis endpoints
// (medical-order password, writing a diagnosis, reading one back) of the stand-in.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables (seed /backend/inqdiag.json):
 * "doctors" (colleagues with a profile: title, hospital, department1/2, rating, introduction,
 * diseases [{name}]); "teams" (model TeamCreate plus "memberIds"); "consults" (one per consult
 * request: id, inquiryId, doctorId = the doctor or team asked, doctorConsultType, inviteInfo,
 * groupId, doctorUserId / doctorUserName = the asking doctor, createTime); "diagnoses" (the body of
 * PUT doctor/diagnosis plus id, doctorId, diagnosisDate); "inquiryHistory" (past inquiries of
 * patients in the shape of model ManagerInquiryList plus "userId"); "medicalOrderPasswords"
 * ({userId, password md5}, copied onto the doctor accounts that have none).
 */
class InquiryWorkApi {
    static final int ERR_PARAM = 1;
    static final int ERR_NOT_FOUND = 3;
    static final int ERR_DUPLICATE = 2;
    static final int ERR_PASSWORD = 8;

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
        s.get(W + "/doctor/list", true, api::doctorList);
        s.get(W + "/doctor/info", true, api::doctorInfo);
        s.post(W + "/doctor/inquiry/consult/add/{inquiryId}", true, api::addConsult);
        s.get("/doctor-team/v1/team", true, api::teamList);
        s.get(W + "/doctor/inquiry/list/{userId}", true, api::inquiryHistory);
        s.post(W + "/doctor/verify/medicalOrderPassword", true, api::verifyOrderPassword);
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

    /**
     * Other doctors, one page: "search" matches the name or a disease; for filter.searchType
     * "DoctorConsult" the doctors already asked on inquiry filter.searchId are left out.
     */
    JsonElement doctorList(Request req) {
        String search = req.param("search", "");
        String consultInquiry = "DoctorConsult".equals(req.param("filter.searchType"))
                ? req.param("filter.searchId") : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doctor : data.table("doctors")) {
            String userId = BackendData.text(doctor, "userId");
            if (userId == null || userId.equals(req.userId())) {
                continue;
            }
            if (!search.isEmpty() && !matches(doctor, search)) {
                continue;
            }
            if (consultInquiry != null && consultOf(consultInquiry, userId) != null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("name", BackendData.text(doctor, "name"));
            row.addProperty("title", BackendData.text(doctor, "title"));
            row.add("diseases", doctor.has("diseases") ? doctor.get("diseases") : new JsonArray());
            found.add(row);
        }
        return ok(req.page(found));
    }

    private static boolean matches(JsonObject doctor, String search) {
        String name = BackendData.text(doctor, "name");
        if (name != null && name.contains(search)) {
            return true;
        }
        if (doctor.has("diseases") && doctor.get("diseases").isJsonArray()) {
            for (JsonElement d : doctor.getAsJsonArray("diseases")) {
                String disease = BackendData.text(d.getAsJsonObject(), "name");
                if (disease != null && disease.contains(search)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A doctor's profile (model DoctorInfo) with the teams the doctor belongs to. */
    JsonElement doctorInfo(Request req) {
        JsonObject doctor = data.find("doctors", "userId", req.param("userId"));
        if (doctor == null) {
            return fail(ERR_NOT_FOUND, "医生不存在");
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"userId", "name", "title", "introduction", "hospital",
                "department1", "department2"}) {
            info.addProperty(field, BackendData.text(doctor, field));
        }
        String rating = BackendData.text(doctor, "rating");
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

    /** All teams, one page (model TeamCreate). */
    JsonElement teamList(Request req) {
        return ok(req.page(data.table("teams")));
    }

    // ---- consults

    /**
     * The signed-in doctor asks another doctor (doctorConsultType "DoctorConsult") or a team
     * ("TeamConsult", doctorId = the team's id) about an inquiry. The reply is the new consult in
     * the shape of model ConsultSuccess, with the group of its conversation.
     */
    JsonElement addConsult(Request req) {
        String inquiryId = req.pathVar("inquiryId");
        if (data.find("inquiries", "id", inquiryId) == null) {
            return fail(ERR_NOT_FOUND, "问诊单不存在");
        }
        String type = req.param("doctorConsultType");
        String target = req.param("doctorId");
        if ("TeamConsult".equals(type)) {
            if (data.find("teams", "id", target) == null) {
                return fail(ERR_NOT_FOUND, "团队不存在");
            }
        } else if ("DoctorConsult".equals(type)) {
            if (data.find("doctors", "userId", target) == null || target.equals(req.userId())) {
                return fail(ERR_NOT_FOUND, "医生不存在");
            }
        } else {
            return fail(ERR_PARAM, "咨询类型有误");
        }
        if (consultOf(inquiryId, target) != null) {
            return fail(ERR_DUPLICATE, "已发起过该咨询，请等待对方回复");
        }
        JsonObject me = data.find("doctors", "userId", req.userId());
        JsonObject consult = new JsonObject();
        consult.addProperty("id", data.newId("con-"));
        consult.addProperty("inquiryId", inquiryId);
        consult.addProperty("doctorId", target);
        consult.addProperty("doctorConsultType", type);
        consult.addProperty("inviteInfo", req.param("inviteInfo", ""));
        consult.addProperty("groupId", data.newId("g-"));
        consult.addProperty("doctorUserId", req.userId());
        consult.addProperty("doctorUserName", me == null ? null : BackendData.text(me, "name"));
        consult.addProperty("createTime", now());
        data.table("consults").add(consult);
        return ok("咨询发起成功", consult);
    }

    private JsonObject consultOf(String inquiryId, String target) {
        for (JsonObject consult : data.where("consults", "inquiryId", inquiryId)) {
            if (target != null && target.equals(BackendData.text(consult, "doctorId"))) {
                return consult;
            }
        }
        return null;
    }

    // ---- a patient's inquiries

    /**
     * A patient's inquiries, newest first (model ManagerInquiryList): the live inquiries with the
     * last diagnosis written for each, then the past ones of the seed.
     */
    JsonElement inquiryHistory(Request req) {
        String userId = req.pathVar("userId");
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
     * form password: the six digits as they are (prescriptions) or their md5 (diagnosis); both are
     * checked against the md5 kept on the account. Right: true; wrong or not set: a failure.
     */
    JsonElement verifyOrderPassword(Request req) {
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        String stored = doctor == null ? null : BackendData.text(doctor, "medicalOrderPassword");
        if (stored == null) {
            return fail(ERR_PASSWORD, "尚未设置医嘱诊断密码");
        }
        String password = req.param("password", "");
        if (stored.equalsIgnoreCase(password) || stored.equalsIgnoreCase(md5(password))) {
            return ok(true);
        }
        return fail(ERR_PASSWORD, "医嘱诊断密码错误");
    }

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

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
