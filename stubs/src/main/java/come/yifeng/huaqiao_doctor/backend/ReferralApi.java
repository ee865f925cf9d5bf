// Stand-in for the clinic backend: the referral endpoints (hospitals, departments, receiving
// doctors and their slots, referrals) of the stand-in.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Seeded from /backend/referral.json:
 * <ul>
 * <li>"hospitals" {id, hospitalName, logoUrl};</li>
 * <li>"hospitalDepartments" {id, hospitalId, departmentName, smallDepartments [{id, departmentName}]};</li>
 * <li>"referralDoctors": doctors who receive referrals {userId, name (the surname; shown with 医生), title,
 * rating, current_service_count,
 * hospitalId, hospital, smallDepartmentId, departmentName, diseases [{name}]};</li>
 * <li>"doctorSlots": each doctor's reception slots {doctorId, serviceType (DOCTOR_OUTPATIENT or
 * DOCTOR_HOSPITALIZE), dayOffset (days from the server's start day), timeType (Forenoon, Noontime,
 * Afternoon, Night), current_appointments, total_appointments}; at the start they become the table
 * "schedules" with a real date (yyyy-MM-dd'T'00:00:00) instead of dayOffset;</li>
 * <li>a second doctor account (table "doctors") who can receive referrals.</li>
 * </ul>
 * The patients a doctor may refer are the patients of the doctor's inquiries. Referrals are stored
 * in "referrals" with status WAITING, AGREED or REFUSED; a referral takes a place of its slot and a
 * refused one gives it back.
 */
class ReferralApi {
    static final int ERR_REFERRAL = 21;
    static final String WAITING = "WAITING";
    static final String AGREED = "AGREED";
    static final String REFUSED = "REFUSED";
    static final String ISO = "yyyy-MM-dd'T'HH:mm:ss";

    private final BackendData data;

    private ReferralApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/referral.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ReferralApi api = new ReferralApi(s.data());
        api.datedSlots();
        s.get("/wenzhen-api/v1/referral/doctor/find/user", true, api::patients);
        s.get("/wenzhen-api/v1/hospital/list", true, api::hospitals);
        s.get("/wenzhen-api/v1/hospital/department/list", true, api::departments);
        s.get("/wenzhen-api/v1/hospital/doctor/list", true, api::doctors);
        s.get("/wenzhen-api/v1/schedule", true, api::schedules);
        s.post("/wenzhen-api/v1/referral/add", true, api::add);
        s.get("/wenzhen-api/v1/referral/list", true, api::records);
        s.get("/wenzhen-api/v1/referral/in/list", true, api::incoming);
        s.get("/wenzhen-api/v1/referral/{id}", true, api::detail);
        s.put("/wenzhen-api/v1/referral/agree/{id}", true, req -> api.handle(req, AGREED));
        s.put("/wenzhen-api/v1/referral/refuse/{id}", true, req -> api.handle(req, REFUSED));
    }

    /** The seeded slot templates, dated from today on. */
    private void datedSlots() {
        synchronized (data) {
            for (JsonObject slot : data.table("doctorSlots")) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_MONTH, slot.get("dayOffset").getAsInt());
                JsonObject row = new JsonObject();
                row.addProperty("id", data.newId("sch-"));
                row.add("doctorId", slot.get("doctorId"));
                row.add("serviceType", slot.get("serviceType"));
                row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()) + "T00:00:00");
                row.add("timeType", slot.get("timeType"));
                row.add("current_appointments", slot.get("current_appointments"));
                row.add("total_appointments", slot.get("total_appointments"));
                data.table("schedules").add(row);
            }
        }
    }

    /** The patients of the signed-in doctor's inquiries, once each; userName filters; paged. */
    JsonElement patients(Request req) {
        List<JsonObject> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject inquiry : data.where("inquiries", "doctorId", req.userId())) {
            String userId = BackendData.text(inquiry, "userId");
            if (seen.add(userId) && PrescriptionApi.contains(BackendData.text(inquiry, "userName"), req.param("userName"))) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                row.add("userName", inquiry.get("userName"));
                found.add(row);
            }
        }
        return ok(req.page(found));
    }

    /** Hospitals whose name holds the name filter; paged. */
    JsonElement hospitals(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject hospital : data.table("hospitals")) {
            if (PrescriptionApi.contains(BackendData.text(hospital, "hospitalName"), req.param("name"))) {
                found.add(hospital);
            }
        }
        return ok(req.page(found));
    }

    /** A hospital's departments with their small departments (hospitalId). */
    JsonElement departments(Request req) {
        return ok(data.where("hospitalDepartments", "hospitalId", req.param("hospitalId")));
    }

    /** The receiving doctors of a small department; search matches name, hospital or a disease; paged. */
    JsonElement doctors(Request req) {
        String search = req.param("search");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doctor : data.where("referralDoctors", "smallDepartmentId", req.param("smallDepartmentId"))) {
            boolean match = PrescriptionApi.contains(BackendData.text(doctor, "name"), search)
                    || PrescriptionApi.contains(BackendData.text(doctor, "hospital"), search);
            for (JsonElement disease : doctor.getAsJsonArray("diseases")) {
                match |= PrescriptionApi.contains(BackendData.text(disease.getAsJsonObject(), "name"), search);
            }
            if (match) {
                found.add(doctor);
            }
        }
        return ok(req.page(found));
    }

    /**
     * A doctor's slots (filter.doctorId); service_type (DOCTOR_OUTPATIENT, DOCTOR_HOSPITALIZE) and
     * the days startTime..endTime (yyyy-MM-dd HH:mm:ss) narrow them when given.
     */
    JsonElement schedules(Request req) {
        String serviceType = req.param("service_type");
        String start = day(req.param("startTime"));
        String end = day(req.param("endTime"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject slot : data.where("schedules", "doctorId", req.param("filter.doctorId"))) {
            String date = day(BackendData.text(slot, "date"));
            if ((serviceType == null || serviceType.equals(BackendData.text(slot, "serviceType")))
                    && (start == null || date.compareTo(start) >= 0) && (end == null || date.compareTo(end) <= 0)) {
                found.add(slot);
            }
        }
        return ok(found);
    }

    /** JSON: the patient, type, receiving hospital, small department, doctor and slot, and the notes. */
    JsonElement add(Request req) {
        String[] required = {"patientUserId", "referralType", "receptionHospitalId", "receptionSmallDepartmentId",
                "receptionDoctorUserId", "receptionDate", "receptionTime", "initialDiagnosis", "reason",
                "description", "medicalRecords"};
        for (String field : required) {
            if (req.param(field, "").trim().isEmpty()) {
                return fail(ERR_REFERRAL, "请完善转诊申请的资料");
            }
        }
        JsonObject patient = null;
        for (JsonObject inquiry : data.where("inquiries", "userId", req.param("patientUserId"))) {
            if (req.userId().equals(BackendData.text(inquiry, "doctorId"))) {
                patient = inquiry;
            }
        }
        if (patient == null) {
            return fail(ERR_REFERRAL, "不是您的患者");
        }
        JsonObject hospital = data.find("hospitals", "id", req.param("receptionHospitalId"));
        JsonObject receiver = data.find("referralDoctors", "userId", req.param("receptionDoctorUserId"));
        if (hospital == null || receiver == null
                || !req.param("receptionHospitalId").equals(BackendData.text(receiver, "hospitalId"))
                || !req.param("receptionSmallDepartmentId").equals(BackendData.text(receiver, "smallDepartmentId"))) {
            return fail(ERR_REFERRAL, "接诊医生不在所选医院科室");
        }
        JsonObject slot = null;
        for (JsonObject s : data.where("schedules", "doctorId", BackendData.text(receiver, "userId"))) {
            if (("DOCTOR_" + req.param("referralType")).equals(BackendData.text(s, "serviceType"))
                    && req.param("receptionDate").equals(BackendData.text(s, "date"))
                    && req.param("receptionTime").equals(BackendData.text(s, "timeType"))) {
                slot = s;
            }
        }
        if (slot == null) {
            return fail(ERR_REFERRAL, "该时段没有排班");
        }
        int current = slot.get("current_appointments").getAsInt();
        if (current >= slot.get("total_appointments").getAsInt()) {
            return fail(ERR_REFERRAL, "该时段已约满");
        }
        slot.addProperty("current_appointments", current + 1);

        JsonObject applicant = data.find("referralDoctors", "userId", req.userId());
        JsonObject account = data.find("doctors", "userId", req.userId());
        String now = now();
        JsonObject referral = new JsonObject();
        referral.addProperty("id", data.newId("ref-"));
        referral.addProperty("status", WAITING);
        referral.add("referralTypeEnum", req.jsonObject().get("referralType"));
        referral.add("patientUserId", patient.get("userId"));
        referral.add("patientName", patient.get("userName"));
        referral.add("patientPhoto", patient.get("userPhoto"));
        referral.addProperty("referralDoctorUserId", req.userId());
        referral.addProperty("referralDoctorName", account == null ? null : BackendData.text(account, "name"));
        referral.addProperty("referralHospitalName", applicant == null ? null : BackendData.text(applicant, "hospital"));
        referral.addProperty("referralDepartmentName", applicant == null ? null : BackendData.text(applicant, "departmentName"));
        referral.add("receptionDoctorUserId", receiver.get("userId"));
        referral.addProperty("receptionDoctorName", BackendData.text(receiver, "name") + "医生");
        referral.add("receptionHospitalId", hospital.get("id"));
        referral.add("receptionHospitalName", hospital.get("hospitalName"));
        referral.add("receptionSmallDepartmentId", receiver.get("smallDepartmentId"));
        referral.add("receptionDepartmentName", receiver.get("departmentName"));
        referral.add("receptionDate", slot.get("date"));
        referral.add("receptionTime", slot.get("timeType"));
        referral.add("scheduleId", slot.get("id"));
        for (String field : new String[]{"initialDiagnosis", "reason", "description", "medicalRecords"}) {
            referral.addProperty(field, req.param(field));
        }
        referral.addProperty("referralTime", now);
        referral.addProperty("operateTime", now);
        data.table("referrals").add(referral);
        return ok("提交成功", null);
    }

    /** The referrals waiting for the signed-in doctor to receive them. */
    JsonElement incoming(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject referral : data.where("referrals", "receptionDoctorUserId", req.userId())) {
            if (WAITING.equals(BackendData.text(referral, "status"))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"id", "referralTypeEnum", "patientUserId", "patientName",
                        "patientPhoto", "referralHospitalName", "status", "referralTime"}) {
                    row.add(field, referral.get(field));
                }
                found.add(row);
            }
        }
        return ok(found);
    }

    /**
     * The signed-in doctor's referrals in (status "0", the referring hospital) and out (status "1",
     * the receiving hospital), the latest change first; paged.
     */
    JsonElement records(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject referral : data.table("referrals")) {
            boolean in = req.userId().equals(BackendData.text(referral, "receptionDoctorUserId"));
            boolean out = req.userId().equals(BackendData.text(referral, "referralDoctorUserId"));
            if (!in && !out) {
                continue;
            }
            String status = BackendData.text(referral, "status");
            JsonObject row = new JsonObject();
            row.add("id", referral.get("id"));
            row.addProperty("status", in ? "0" : "1");
            row.add("patientPhoto", referral.get("patientPhoto"));
            row.add("patientName", referral.get("patientName"));
            row.add("hospitalName", referral.get(in ? "referralHospitalName" : "receptionHospitalName"));
            row.add("operateTime", referral.get("operateTime"));
            row.addProperty("referralStatusName", AGREED.equals(status) ? "成功接收" : REFUSED.equals(status) ? "拒绝接收" : "等待接收");
            found.add(row);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return BackendData.text(b, "operateTime").compareTo(BackendData.text(a, "operateTime"));
            }
        });
        return ok(req.page(found));
    }

    /** One referral, for the doctor who sent it or the one who receives it. */
    JsonElement detail(Request req) {
        JsonObject referral = data.find("referrals", "id", req.pathVar("id"));
        if (referral == null || !(req.userId().equals(BackendData.text(referral, "referralDoctorUserId"))
                || req.userId().equals(BackendData.text(referral, "receptionDoctorUserId")))) {
            return fail(ERR_REFERRAL, "转诊不存在");
        }
        return ok(referral);
    }

    /** The receiving doctor accepts or refuses a waiting referral; a refused one frees its place. */
    JsonElement handle(Request req, String result) {
        JsonObject referral = data.find("referrals", "id", req.pathVar("id"));
        if (referral == null || !req.userId().equals(BackendData.text(referral, "receptionDoctorUserId"))) {
            return fail(ERR_REFERRAL, "转诊不存在");
        }
        if (!WAITING.equals(BackendData.text(referral, "status"))) {
            return fail(ERR_REFERRAL, "该转诊已处理");
        }
        referral.addProperty("status", result);
        referral.addProperty("operateTime", now());
        if (REFUSED.equals(result)) {
            JsonObject slot = data.find("schedules", "id", BackendData.text(referral, "scheduleId"));
            if (slot != null) {
                slot.addProperty("current_appointments", Math.max(0, slot.get("current_appointments").getAsInt() - 1));
            }
        }
        return ok("处理成功", null);
    }

    /** yyyy-MM-dd of a date or date-time text, or null. */
    private static String day(String text) {
        return text == null || text.length() < 10 ? null : text.substring(0, 10);
    }

    private static String now() {
        return new SimpleDateFormat(ISO, Locale.CHINA).format(Calendar.getInstance().getTime());
    }
}
