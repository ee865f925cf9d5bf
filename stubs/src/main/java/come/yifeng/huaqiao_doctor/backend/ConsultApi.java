// Stand-in for the clinic backend: the consultation endpoints of the stand-in (consultations, joint
// outpatient sessions, the doctor search, entrusting an inquiry, group settings, doctor advice,
// follow-up visits, patient and doctor consults, door and tour visits).
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static come.yifeng.huaqiao_doctor.backend.BackendData.text;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables (seeded from /backend/consult.json):
 * <ul>
 * <li>"consultations": model InquiryConsulationList {id, easemobGroupId, groupName, type (实时会诊 /
 * 预约会诊 / 联合门诊), inquiryId, doctorUserId (owner), doctorUserName, bookingTime, illnessDescription,
 * patientName, patientSex, patientAge} plus consultationType, purpose, bookingLength,
 * isHasMedicalCard, status ("进行中" / "已结束") and memberIds (the doctors in the group);</li>
 * <li>"authorizations": an inquiry entrusted to another doctor {id, inquiryId, fromDoctorId,
 * toDoctorId, status, createTime};</li>
 * <li>"doctorAdvices": {inquiryId, advice};</li>
 * <li>"anytimeVisits": follow-up visits, model FollowUpVisitAttention / FollowUpVisitOrder plus
 * doctorId, classify (BOOKING_FOCUS / OVERDUE / BOOKED), pushType, assistantUserId;</li>
 * <li>"patientConsults": model DoctorHomeList plus doctorId;</li>
 * <li>"doctorConsults": model DoctorConsulltation plus doctorId (whose list it is) and
 * doctorConsultType (DoctorConsult / TeamConsult);</li>
 * <li>"doorVisits": model DoorInquiryRecord plus doctorId; "tourInquiries": model VisitTip plus
 * doctorId.</li>
 * </ul>
 * Doctors come from the shared table "doctors"; a doctor is shown as {userId, name, title, diseases}.
 */
class ConsultApi {
    /** The signed-in user is not a registered doctor. */
    static final int ERR_NOT_DOCTOR = 201;
    static final int ERR_INPUT = 1;
    static final int ERR_NOT_FOUND = 404;
    static final int ERR_FORBIDDEN = 403;

    static final String REAL_TIME = "实时会诊";
    static final String BOOKING = "预约会诊";
    static final String JOINT = "联合门诊";
    static final String ACTIVE = "进行中";
    static final String FINISHED = "已结束";

    private final BackendData data;

    private ConsultApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/consult.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ConsultApi api = new ConsultApi(s.data());
        String w = "/wenzhen-api/v1/doctor";
        s.get(w + "/consultation/list", true, api::consultationList);
        s.post(w + "/consultation/booking", true, api::booking);
        s.get(w + "/bookingConsultation/list", true, api::jointList);
        s.post(w + "/inquiry/consultation", true, api::realTimeConsultation);
        s.get(w + "/list", true, api::doctorList);
        s.post(w + "/inquiry/authorization/{inquiryId}", true, api::authorize);
        s.get(w + "/inquiry/list/{id}", true, api::groupInfo);
        s.get(w + "/list/{id}", true, api::groupInfo);
        s.post(w + "/inquiry/consultation/groupName/{id}", true, api::rename);
        s.post(w + "/bookingConsultation/groupName/{id}", true, api::rename);
        s.post(w + "/inquiry/consultation/finish/{id}", true, api::finish);
        s.post(w + "/bookingConsultation/finish/{id}", true, api::finish);
        s.post(w + "/inquiry/consultation/add", true, api::addInquiryConsultationDoctors);
        s.post(w + "/bookingConsultation/add", true, api::addBookingConsultationDoctors);
        s.get(w + "/findAdvice/{id}", true, api::findAdvice);
        s.post(w + "/updateAdvice/{id}", true, api::updateAdvice);
        s.get(w + "/anytimeVisit", true, api::anytimeVisits);
        s.post(w + "/anytimeVisit/push", true, api::pushVisits);
        s.get(w + "/consult/list", true, api::patientConsults);
        s.get(w + "/inquiry/consult/list", true, api::doctorConsults);
        s.get(w + "/doorVisits", true, api::doorVisits);
        s.get(w + "/tourInquire/list", true, api::tourInquiries);
    }

    // ---- consultations

    /** Real-time and booked consultations the signed-in doctor takes part in and that still run. */
    JsonElement consultationList(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : myConsultations(req.userId())) {
            String type = text(c, "type");
            if (REAL_TIME.equals(type) || BOOKING.equals(type)) {
                found.add(c);
            }
        }
        return ok(found);
    }

    /** Joint outpatient sessions the signed-in doctor takes part in and that still run. */
    JsonElement jointList(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : myConsultations(req.userId())) {
            if (JOINT.equals(text(c, "type"))) {
                found.add(c);
            }
        }
        return ok(found);
    }

    /**
     * Books a consultation (consultationType BOOKING_CONSULTATION) or a joint outpatient session
     * (JOINT_OUTPATIENT) with the invited doctors; the booking doctor owns the group.
     */
    JsonElement booking(Request req) {
        JsonObject me = data.find("doctors", "userId", req.userId());
        if (me == null) {
            return fail(ERR_NOT_DOCTOR, "您还未注册医生");
        }
        JsonObject body = req.jsonObject();
        String kind = text(body, "consultationType");
        String type = "JOINT_OUTPATIENT".equals(kind) ? JOINT : "BOOKING_CONSULTATION".equals(kind) ? BOOKING : null;
        if (type == null) {
            return fail(ERR_INPUT, "会诊类型有误");
        }
        for (String field : new String[]{"groupName", "purpose", "bookingTime", "patientName", "patientAge", "patientSex", "illnessDescription"}) {
            if (isEmpty(text(body, field))) {
                return fail(ERR_INPUT, "缺少" + field);
            }
        }
        JsonArray members = new JsonArray();
        members.add(req.userId());
        JsonElement invalid = addDoctors(members, body.get("doctors"), req.userId());
        if (invalid != null) {
            return invalid;
        }
        JsonObject c = newConsultation(me, type, text(body, "groupName"));
        c.addProperty("consultationType", kind);
        c.addProperty("purpose", text(body, "purpose"));
        c.addProperty("bookingTime", text(body, "bookingTime"));
        c.addProperty("bookingLength", text(body, "bookingLength"));
        c.addProperty("patientName", text(body, "patientName"));
        c.addProperty("patientSex", text(body, "patientSex"));
        c.addProperty("patientAge", text(body, "patientAge"));
        c.addProperty("illnessDescription", text(body, "illnessDescription"));
        c.addProperty("isHasMedicalCard", text(body, "isHasMedicalCard"));
        c.add("memberIds", members);
        data.table("consultations").add(c);
        return ok("预约成功", c);
    }

    /**
     * Opens a real-time consultation on one of the signed-in doctor's inquiries; the reply has the
     * shape of model ChatModel {id, groupId, groupName, inquiryId}.
     */
    JsonElement realTimeConsultation(Request req) {
        JsonObject me = data.find("doctors", "userId", req.userId());
        if (me == null) {
            return fail(ERR_NOT_DOCTOR, "您还未注册医生");
        }
        JsonObject body = req.jsonObject();
        JsonObject inquiry = data.find("inquiries", "id", text(body, "inquiryId"));
        if (inquiry == null || !req.userId().equals(text(inquiry, "doctorId"))) {
            return fail(ERR_NOT_FOUND, "问诊不存在");
        }
        if (isEmpty(text(body, "inquiryGroupName")) || isEmpty(text(body, "purpose"))) {
            return fail(ERR_INPUT, "请输入会诊组名和说明");
        }
        JsonArray members = new JsonArray();
        members.add(req.userId());
        JsonElement invalid = addDoctors(members, body.get("doctorList"), req.userId());
        if (invalid != null) {
            return invalid;
        }
        JsonObject c = newConsultation(me, REAL_TIME, text(body, "inquiryGroupName"));
        c.addProperty("consultationType", "REAL_TIME_CONSULTATION");
        c.addProperty("inquiryId", text(inquiry, "id"));
        c.addProperty("purpose", text(body, "purpose"));
        c.addProperty("bookingTime", now());
        c.addProperty("patientName", text(inquiry, "userName"));
        c.addProperty("illnessDescription", text(inquiry, "illnessDescribe"));
        c.add("memberIds", members);
        data.table("consultations").add(c);
        JsonObject chat = new JsonObject();
        chat.addProperty("id", text(c, "id"));
        chat.addProperty("groupId", text(c, "easemobGroupId"));
        chat.addProperty("groupName", text(c, "groupName"));
        chat.addProperty("inquiryId", text(c, "inquiryId"));
        return ok("会诊发起成功", chat);
    }

    /** The group of a consultation: {groupInfo: {groupName, groupUserId}, doctorList: [{doctorUserId, doctorUserName}]}. */
    JsonElement groupInfo(Request req) {
        JsonObject c = data.find("consultations", "id", req.pathVar("id"));
        if (c == null || !isMember(c, req.userId())) {
            return fail(ERR_NOT_FOUND, "会诊不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("groupName", text(c, "groupName"));
        info.addProperty("groupUserId", text(c, "doctorUserId"));
        JsonArray doctors = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("memberIds")) {
            JsonObject d = data.find("doctors", "userId", id.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("doctorUserId", id.getAsString());
            member.addProperty("doctorUserName", d == null ? null : text(d, "name"));
            doctors.add(member);
        }
        JsonObject reply = new JsonObject();
        reply.add("groupInfo", info);
        reply.add("doctorList", doctors);
        return ok(reply);
    }

    /** Only the owner renames the group; the name may not be empty. */
    JsonElement rename(Request req) {
        JsonObject c = data.find("consultations", "id", req.pathVar("id"));
        if (c == null || !isMember(c, req.userId())) {
            return fail(ERR_NOT_FOUND, "会诊不存在");
        }
        if (!req.userId().equals(text(c, "doctorUserId"))) {
            return fail(ERR_FORBIDDEN, "只有发起人可以修改组名");
        }
        String name = req.param("groupName");
        if (isEmpty(name)) {
            return fail(ERR_INPUT, "请输入讨论组名称");
        }
        c.addProperty("groupName", name);
        return ok("修改成功", null);
    }

    /** The owner ends the consultation for everyone; any other member leaves it. */
    JsonElement finish(Request req) {
        JsonObject c = data.find("consultations", "id", req.pathVar("id"));
        if (c == null || !isMember(c, req.userId())) {
            return fail(ERR_NOT_FOUND, "会诊不存在");
        }
        if (req.userId().equals(text(c, "doctorUserId"))) {
            c.addProperty("status", FINISHED);
            return ok("会诊已结束", null);
        }
        JsonArray left = new JsonArray();
        for (JsonElement id : c.getAsJsonArray("memberIds")) {
            if (!req.userId().equals(id.getAsString())) {
                left.add(id);
            }
        }
        c.add("memberIds", left);
        return ok("您已退出会诊", null);
    }

    /** The owner of a real-time consultation invites more doctors: {consultationId, doctorList}. */
    JsonElement addInquiryConsultationDoctors(Request req) {
        JsonObject body = req.jsonObject();
        return addMembers(req, text(body, "consultationId"), body.get("doctorList"));
    }

    /** The owner of a booked consultation invites more doctors: {bookingConsultationId, doctors}. */
    JsonElement addBookingConsultationDoctors(Request req) {
        JsonObject body = req.jsonObject();
        return addMembers(req, text(body, "bookingConsultationId"), body.get("doctors"));
    }

    private JsonElement addMembers(Request req, String consultationId, JsonElement doctors) {
        JsonObject c = data.find("consultations", "id", consultationId);
        if (c == null || !isMember(c, req.userId())) {
            return fail(ERR_NOT_FOUND, "会诊不存在");
        }
        if (!req.userId().equals(text(c, "doctorUserId"))) {
            return fail(ERR_FORBIDDEN, "只有发起人可以邀请组员");
        }
        JsonArray members = c.getAsJsonArray("memberIds");
        JsonElement invalid = addDoctors(members, doctors, req.userId());
        return invalid != null ? invalid : ok("邀请成功", null);
    }

    // ---- doctors and entrusting

    /**
     * The doctors the signed-in doctor may invite or entrust to, one page: all but the caller, with
     * "search" in the name. filter.searchType "Authorization" also leaves out the doctors the inquiry
     * filter.searchId is entrusted to already; "Consultation" those already in a consultation on it.
     */
    JsonElement doctorList(Request req) {
        String search = req.param("search", "");
        String searchType = req.param("filter.searchType", "");
        String searchId = req.param("filter.searchId", "");
        List<String> excluded = new ArrayList<>();
        excluded.add(req.userId());
        if ("Authorization".equals(searchType)) {
            for (JsonObject a : data.where("authorizations", "inquiryId", searchId)) {
                excluded.add(text(a, "toDoctorId"));
            }
        } else if ("Consultation".equals(searchType)) {
            for (JsonObject c : data.where("consultations", "inquiryId", searchId)) {
                for (JsonElement id : c.getAsJsonArray("memberIds")) {
                    excluded.add(id.getAsString());
                }
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject d : data.table("doctors")) {
            String name = text(d, "name");
            if (!excluded.contains(text(d, "userId")) && name != null && name.contains(search)) {
                found.add(doctorView(d));
            }
        }
        return ok(req.page(found));
    }

    /**
     * Entrusts one of the signed-in doctor's inquiries to another doctor (form doctorId); the
     * inquiry shows as "授权中" until the other doctor answers.
     */
    JsonElement authorize(Request req) {
        JsonObject inquiry = data.find("inquiries", "id", req.pathVar("inquiryId"));
        if (inquiry == null || !req.userId().equals(text(inquiry, "doctorId"))) {
            return fail(ERR_NOT_FOUND, "问诊不存在");
        }
        String doctorId = req.param("doctorId");
        if (data.find("doctors", "userId", doctorId) == null || doctorId.equals(req.userId())) {
            return fail(ERR_INPUT, "请选择其他医生");
        }
        if ("授权中".equals(text(inquiry, "status"))) {
            return fail(ERR_INPUT, "该问诊正在委托中");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", data.newId("au-"));
        a.addProperty("inquiryId", text(inquiry, "id"));
        a.addProperty("fromDoctorId", req.userId());
        a.addProperty("toDoctorId", doctorId);
        a.addProperty("status", "待确认");
        a.addProperty("createTime", now());
        data.table("authorizations").add(a);
        inquiry.addProperty("status", "授权中");
        return ok("委托发起成功", a);
    }

    // ---- doctor advice

    /** The advice on one of the signed-in doctor's inquiries; empty when none was written. */
    JsonElement findAdvice(Request req) {
        JsonObject inquiry = data.find("inquiries", "id", req.pathVar("id"));
        if (inquiry == null || !req.userId().equals(text(inquiry, "doctorId"))) {
            return fail(ERR_NOT_FOUND, "问诊不存在");
        }
        JsonObject advice = data.find("doctorAdvices", "inquiryId", req.pathVar("id"));
        JsonObject reply = new JsonObject();
        reply.addProperty("advice", advice == null ? "" : text(advice, "advice"));
        return ok(reply);
    }

    /** Writes the advice (form advice) on one of the signed-in doctor's inquiries. */
    JsonElement updateAdvice(Request req) {
        JsonObject inquiry = data.find("inquiries", "id", req.pathVar("id"));
        if (inquiry == null || !req.userId().equals(text(inquiry, "doctorId"))) {
            return fail(ERR_NOT_FOUND, "问诊不存在");
        }
        String text = req.param("advice");
        if (isEmpty(text)) {
            return fail(ERR_INPUT, "请输入建议");
        }
        JsonObject advice = data.find("doctorAdvices", "inquiryId", req.pathVar("id"));
        if (advice == null) {
            advice = new JsonObject();
            advice.addProperty("inquiryId", req.pathVar("id"));
            data.table("doctorAdvices").add(advice);
        }
        advice.addProperty("advice", text);
        return ok("添加医生建议成功", null);
    }

    // ---- follow-up visits

    /** The signed-in doctor's follow-up visits of one anytimeVisitClassify, one page. */
    JsonElement anytimeVisits(Request req) {
        String classify = req.param("anytimeVisitClassify", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : data.where("anytimeVisits", "doctorId", req.userId())) {
            if (classify.equals(text(v, "classify"))) {
                found.add(v);
            }
        }
        return ok(req.page(found));
    }

    /**
     * Pushes follow-up visits (a JSON array of {anytimeVisitId, pushType SYSTEM | ASSISTANT,
     * assistantUserId}); a pushed visit is booked (BOOKED) and leaves the watch and overdue lists.
     */
    JsonElement pushVisits(Request req) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) {
            return fail(ERR_INPUT, "请选择要推送的随访");
        }
        List<JsonObject> visits = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject push = e.getAsJsonObject();
            JsonObject v = data.find("anytimeVisits", "id", text(push, "anytimeVisitId"));
            if (v == null || !req.userId().equals(text(v, "doctorId"))) {
                return fail(ERR_NOT_FOUND, "随访不存在");
            }
            String type = text(push, "pushType");
            if (!"SYSTEM".equals(type) && !("ASSISTANT".equals(type) && !isEmpty(text(push, "assistantUserId")))) {
                return fail(ERR_INPUT, "推送方式有误");
            }
            visits.add(v);
        }
        for (int i = 0; i < visits.size(); i++) {
            JsonObject push = body.getAsJsonArray().get(i).getAsJsonObject();
            JsonObject v = visits.get(i);
            v.addProperty("classify", "BOOKED");
            v.addProperty("pushType", text(push, "pushType"));
            v.addProperty("assistantUserId", text(push, "assistantUserId"));
        }
        return ok("推送发送成功", null);
    }

    // ---- consults and visits

    /** The signed-in doctor's patient consultations, one page. */
    JsonElement patientConsults(Request req) {
        return ok(req.page(data.where("patientConsults", "doctorId", req.userId())));
    }

    /** The signed-in doctor's doctor-to-doctor consults of one doctorConsultType. */
    JsonElement doctorConsults(Request req) {
        String kind = req.param("doctorConsultType", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : data.where("doctorConsults", "doctorId", req.userId())) {
            if (kind.equals(text(c, "doctorConsultType"))) {
                found.add(c);
            }
        }
        return ok(found);
    }

    /** The signed-in doctor's door visits, one page. */
    JsonElement doorVisits(Request req) {
        return ok(req.page(data.where("doorVisits", "doctorId", req.userId())));
    }

    /** The signed-in doctor's tour visits, one page. */
    JsonElement tourInquiries(Request req) {
        return ok(req.page(data.where("tourInquiries", "doctorId", req.userId())));
    }

    // ---- helpers

    private List<JsonObject> myConsultations(String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : data.table("consultations")) {
            if (isMember(c, userId) && !FINISHED.equals(text(c, "status"))) {
                found.add(c);
            }
        }
        return found;
    }

    private static boolean isMember(JsonObject consultation, String userId) {
        JsonArray members = consultation.getAsJsonArray("memberIds");
        if (members != null) {
            for (JsonElement id : members) {
                if (id.getAsString().equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject newConsultation(JsonObject owner, String type, String groupName) {
        JsonObject c = new JsonObject();
        String id = data.newId("c-");
        c.addProperty("id", id);
        c.addProperty("easemobGroupId", "cg-" + id.substring(2));
        c.addProperty("groupName", groupName);
        c.addProperty("type", type);
        c.addProperty("doctorUserId", text(owner, "userId"));
        c.addProperty("doctorUserName", text(owner, "name"));
        c.addProperty("status", ACTIVE);
        return c;
    }

    /**
     * Adds the invited doctors (a JSON array of user ids) to the members, once each; null when all
     * is well, else the reply that refuses the request. At least one doctor must be invited.
     */
    private JsonElement addDoctors(JsonArray members, JsonElement invited, String self) {
        if (invited == null || !invited.isJsonArray() || invited.getAsJsonArray().size() == 0) {
            return fail(ERR_INPUT, "请选择需要邀请的医生");
        }
        for (JsonElement e : invited.getAsJsonArray()) {
            String id = e.getAsString();
            if (data.find("doctors", "userId", id) == null) {
                return fail(ERR_NOT_FOUND, "医生不存在");
            }
            boolean present = false;
            for (JsonElement m : members) {
                present |= m.getAsString().equals(id);
            }
            if (!present) {
                members.add(id);
            }
        }
        return null;
    }

    /** A doctor as the pickers show one: {userId, name, title, diseases}. */
    private static JsonObject doctorView(JsonObject doctor) {
        JsonObject d = new JsonObject();
        d.addProperty("userId", text(doctor, "userId"));
        d.addProperty("name", text(doctor, "name"));
        d.addProperty("title", text(doctor, "title"));
        d.add("diseases", doctor.has("diseases") ? doctor.get("diseases") : new JsonArray());
        return d;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
