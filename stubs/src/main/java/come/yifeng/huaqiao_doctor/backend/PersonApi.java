// Stand-in for the clinic backend: the endpoints of the person centre (passwords, phone, profile
// and avatar, automatic delegation, points, assistants, reply templates, signed patients, doctor
// invitations, update check).
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static come.yifeng.huaqiao_doctor.backend.BackendData.text;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables, seeded from /backend/person.json:
 * <ul>
 * <li>"doctorProfiles": the profile of model PersonInfo plus "userId" (name and phone live on the
 * "doctors" row, and so does the medical-order password, "medicalOrderPassword" (md5));</li>
 * <li>the hospitals and their departments are ReferralApi's ("hospitals", "hospitalDepartments"), and
 * so are their endpoints;</li>
 * <li>"doctorSettings": {userId, auditStatus ("审核"/"不审核"), authDoctorId, authStatus};
 * "authDoctors": model AutoBean, the doctors inquiries can be delegated to;</li>
 * <li>"points": {userId, total, used, current}; "pointIncomes" / "pointUsages": {userId, name,
 * point, time};</li>
 * <li>"assistants": the assistants who can be signed {assistantUserId, assistantName, hospital,
 * introduction}; "assistantInvites": the invitations the doctor sent; the signed assistants are
 * SignManApi's "doctorAssistants" (model AddAssistant plus "doctorId"), and this seed adds the
 * signing and its fee ratios (doctorInvite) to them; a fee change request goes in "feeRequest";</li>
 * <li>the signed patients are SignManApi's "signClients"; unsigning marks the row "解约审核中";</li>
 * <li>"replyTemplates" (shared with SignManApi, which lists them for the health manager):
 * model FastResponse plus "doctorId", "bigtype", "smalltype";</li>
 * <li>the medical-order password check, the doctor list and the invitations into a consultation
 * are PrescriptionApi's and ConsultApi's;</li>
 * <li>"avatars": {userId, size, fileName, content (the picture, base64)} of each uploaded avatar;
 * "appVersions": {versionName, url}, the newest last; each one's package can be downloaded.</li>
 * </ul>
 */
class PersonApi {
    static final int ERR_FAILED = 5;
    static final int ERR_PASSWORD = 6;

    private final BackendData data;

    private PersonApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/person.json");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        PersonApi api = new PersonApi(s.data());
        api.merge("doctorProfiles", "userId");
        api.merge("doctorAssistants", "doctorId", "assistantUserId");
        // passwords, phone, log out, update
        s.post("/passport/v1/user/updatePassword", true, api::updatePassword);
        s.post("/passport/v1/user/phone", true, api::changePhone);
        s.get("/passport/v1/user/logout", true, api::logout);
        s.post("/wenzhen-api/v1/doctor/modify/medicalOrderPassword", true, api::modifyOrderPassword);
        s.get("/common/v1/app/version", false, api::appVersion);
        s.get("/common/v1/app/download/{version}", false, api::appPackage);
        // profile and avatar
        s.put("/wenzhen-api/v1/doctor/baseinfo", true, api::updateBaseInfo);
        s.post("/common/v1/avatar/{userId}", true, api::uploadAvatar);
        s.get("/common/v1/avatar/{userId}", false, api::avatar);
        // automatic delegation and inquiry audit
        s.get("/wenzhen-api/v1/doctor/getAuditStatus", true, api::auditStatus);
        s.post("/wenzhen-api/v1/doctor/audit/inquiry", true, api::setAudit);
        s.get("/wenzhen-api/v1/doctor/findAuthDoctor", true, api::findAuth);
        s.get("/wenzhen-api/v1/doctor/authList", true, api::authList);
        s.get("/wenzhen-api/v1/doctor/updateAuth/{doctorId}", true, api::updateAuth);
        s.get("/wenzhen-api/v1/doctor/cancelAuth", true, api::cancelAuth);
        // points
        s.get("/wenzhen-api/v1/point/overview", true, api::pointOverview);
        s.get("/wenzhen-api/v1/point/income/detail", true, req -> ok(s.data().where("pointIncomes", "userId", req.userId())));
        s.get("/wenzhen-api/v1/point/usage/detail", true, req -> ok(s.data().where("pointUsages", "userId", req.userId())));
        // assistants and unsigning
        s.get("/wenzhen-api/v1/doctor/assistant/loadcansign", true, api::assistantsToSign);
        s.post("/wenzhen-api/v1/doctor/assistant/invite/{assistantUserId}", true, api::inviteAssistant);
        s.post("/wenzhen-api/v1/doctor/assistant/fee/{inviteId}", true, api::changeAssistantFee);
        s.post("/wenzhen-api/v1/family-doctor/unsign", true, api::unsign);
        // reply templates
        s.get("/wenzhen-api/v1/replytemplate/my", true, api::myTemplates);
        s.post("/wenzhen-api/v1/replytemplate/", true, api::addTemplate);
        s.patch("/wenzhen-api/v1/replytemplate/{id}", true, api::editTemplate);
        s.delete("/wenzhen-api/v1/replytemplate/{id}", true, api::deleteTemplate);
    }

    /**
     * Other areas seed some of these tables too: rows with the same keys become one, keeping the
     * fields seeded first and adding the others.
     */
    private void merge(String table, String... keys) {
        List<JsonObject> rows = data.table(table);
        for (int i = rows.size() - 1; i >= 0; i--) {
            for (int j = 0; j < i; j++) {
                if (sameKeys(rows.get(j), rows.get(i), keys)) {
                    for (java.util.Map.Entry<String, JsonElement> e : rows.get(i).entrySet()) {
                        if (!rows.get(j).has(e.getKey())) {
                            rows.get(j).add(e.getKey(), e.getValue());
                        }
                    }
                    rows.remove(i);
                    break;
                }
            }
        }
    }

    private static boolean sameKeys(JsonObject a, JsonObject b, String[] keys) {
        for (String key : keys) {
            if (text(a, key) == null || !text(a, key).equals(text(b, key))) {
                return false;
            }
        }
        return true;
    }

    private JsonObject me(Request req) {
        return data.find("doctors", "userId", req.userId());
    }

    // ---- passwords, phone, log out, update

    /** form oldPassword, newPassword (md5) */
    JsonElement updatePassword(Request req) {
        JsonObject doctor = me(req);
        String newPassword = req.param("newPassword");
        if (doctor == null || !req.param("oldPassword", "").equals(text(doctor, "password"))) {
            return fail(ERR_PASSWORD, "密码有误");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            return fail(-2, "新密码不能为空");
        }
        doctor.addProperty("password", newPassword);
        return ok("修改成功", null);
    }

    /** JSON {password (md5), phone, authcode}: the login phone changes once password and code are right. */
    JsonElement changePhone(Request req) {
        JsonObject doctor = me(req);
        String phone = req.param("phone");
        if (doctor == null || !req.param("password", "").equals(text(doctor, "password"))) {
            return fail(ERR_PASSWORD, "密码有误");
        }
        if (!data.useCode(phone, req.param("authcode"))) {
            return fail(PassportApi.ERR_CODE, "验证码有误");
        }
        if (data.find("doctors", "phone", phone) != null) {
            return fail(PassportApi.ERR_DUPLICATE, "手机(用户名)重复");
        }
        doctor.addProperty("phone", phone);
        JsonObject profile = data.find("doctorProfiles", "userId", req.userId());
        if (profile != null) {
            profile.addProperty("phone", phone);
        }
        return ok("手机号已更换", null);
    }

    JsonElement logout(Request req) {
        return ok("已退出登录", null);
    }

    /** form password (md5): the new medical-order password. */
    JsonElement modifyOrderPassword(Request req) {
        JsonObject doctor = me(req);
        String password = req.param("password");
        if (doctor == null || password == null || password.isEmpty()) {
            return fail(-2, "密码不能为空");
        }
        doctor.addProperty("medicalOrderPassword", password);
        return ok("修改成功", true);
    }

    JsonElement appVersion(Request req) {
        List<JsonObject> versions = data.table("appVersions");
        if (versions.isEmpty()) {
            return fail(ERR_FAILED, "暂无版本信息");
        }
        return ok(versions.get(versions.size() - 1));
    }

    /** The package of a listed version: a small file that names the version; 404 for others. */
    Object appPackage(Request req) {
        JsonObject version = data.find("appVersions", "versionName", req.pathVar("version"));
        return version == null ? null : ("version " + text(version, "versionName") + "\n").getBytes(StandardCharsets.UTF_8);
    }

    // ---- profile and avatar

    /**
     * Model PersonInfo: the profile with the name and phone of the account. GET doctor/info
     * without a userId; InquiryWorkApi owns the route (with a userId it gives another doctor's
     * profile) and hands such requests here.
     */
    static JsonElement ownProfile(BackendData data, Request req) {
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        JsonObject profile = data.find("doctorProfiles", "userId", req.userId());
        if (doctor == null || profile == null) {
            return fail(-1, "医生信息不存在");
        }
        JsonObject info = profile.deepCopy();
        info.remove("userId");
        info.add("name", doctor.get("name"));
        if (!info.has("phone")) {
            info.add("phone", doctor.get("phone"));
        }
        return ok(info);
    }

    /**
     * JSON {name, sex, email, areaCode, address, phone, photo, smallDepartmentId, titleId,
     * startWorkingYear, hospitalId, honors, serviceContents: [service type ids], diseaseTypeIds:
     * [disease type ids]}.
     */
    JsonElement updateBaseInfo(Request req) {
        JsonObject doctor = me(req);
        JsonObject body = req.jsonObject();
        String name = req.param("name", "").trim();
        if (doctor == null) {
            return fail(-1, "医生信息不存在");
        }
        if (name.isEmpty()) {
            return fail(-2, "姓名不能为空");
        }
        JsonObject profile = data.find("doctorProfiles", "userId", req.userId());
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("userId", req.userId());
            data.table("doctorProfiles").add(profile);
        }
        doctor.addProperty("name", name);
        for (String field : new String[]{"sex", "email", "areaCode", "address", "phone", "photo", "startWorkingYear", "honors"}) {
            if (body.has(field)) {
                profile.add(field, body.get(field));
            }
        }
        if (body.has("titleId")) {
            profile.add("title", body.get("titleId"));
        }
        String hospitalId = req.param("hospitalId");
        JsonObject hospital = hospitalId == null ? null : data.find("hospitals", "id", hospitalId);
        if (hospital != null) {
            profile.addProperty("hospitalId", hospitalId);
            profile.add("hospital", hospital.get("hospitalName"));
        }
        String departmentId = req.param("smallDepartmentId");
        JsonObject department = departmentId == null ? null : smallDepartment(departmentId);
        if (department != null) {
            profile.addProperty("departmentId2", departmentId);
            profile.add("department2", department.get("departmentName"));
        }
        if (body.has("serviceContents") && body.get("serviceContents").isJsonArray()) {
            JsonArray services = new JsonArray();
            for (JsonElement id : body.getAsJsonArray("serviceContents")) {
                JsonObject type = data.find("serviceTypes", "id", id.getAsString());
                if (type != null) {
                    services.add(entry(id.getAsString(), text(type, "serviceTypeEnum"), text(type, "serviceTypeName")));
                }
            }
            profile.add("serviceContent", services);
        }
        if (body.has("diseaseTypeIds") && body.get("diseaseTypeIds").isJsonArray()) {
            JsonArray diseases = new JsonArray();
            for (JsonElement id : body.getAsJsonArray("diseaseTypeIds")) {
                String diseaseName = diseaseName(id.getAsString());
                if (diseaseName != null) {
                    diseases.add(entry(id.getAsString(), id.getAsString(), diseaseName));
                }
            }
            profile.add("diseases", diseases);
        }
        return ok("提交成功", null);
    }

    /** multipart "file": the picture becomes the user's avatar. Only the user's own avatar may change. */
    JsonElement uploadAvatar(Request req) {
        byte[] file = req.file("file");
        if (!req.pathVar("userId").equals(req.userId())) {
            return fail(-6, "您没有访问权限");
        }
        if (file == null || file.length == 0) {
            return fail(ERR_FAILED, "请选择图片");
        }
        data.table("avatars").removeAll(data.where("avatars", "userId", req.userId()));
        JsonObject avatar = new JsonObject();
        avatar.addProperty("userId", req.userId());
        avatar.addProperty("fileName", req.param("file"));
        avatar.addProperty("size", file.length);
        avatar.addProperty("content", Base64.getEncoder().encodeToString(file));
        data.table("avatars").add(avatar);
        return ok("上传成功", null);
    }

    /** The picture a user uploaded as avatar; 404 for a user who has none. */
    Object avatar(Request req) {
        JsonObject avatar = data.find("avatars", "userId", req.pathVar("userId"));
        return avatar == null ? null : Base64.getDecoder().decode(text(avatar, "content"));
    }

    private JsonObject smallDepartment(String id) {
        for (JsonObject department : data.table("hospitalDepartments")) {
            for (JsonElement small : department.getAsJsonArray("smallDepartments")) {
                if (id.equals(text(small.getAsJsonObject(), "id"))) {
                    return small.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String diseaseName(String id) {
        for (JsonObject department : data.table("diseaseTypes")) {
            for (JsonElement type : department.getAsJsonArray("diseaseTypes")) {
                if (id.equals(text(type.getAsJsonObject(), "id"))) {
                    return text(type.getAsJsonObject(), "name");
                }
            }
        }
        return null;
    }

    private static JsonObject entry(String id, String code, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("code", code);
        o.addProperty("name", name);
        return o;
    }

    // ---- automatic delegation and inquiry audit

    private JsonObject settings(Request req) {
        JsonObject settings = data.find("doctorSettings", "userId", req.userId());
        if (settings == null) {
            settings = new JsonObject();
            settings.addProperty("userId", req.userId());
            settings.addProperty("auditStatus", "不审核");
            settings.addProperty("authDoctorId", "");
            settings.addProperty("authStatus", "");
            data.table("doctorSettings").add(settings);
        }
        return settings;
    }

    /** Model AuditResult. */
    JsonElement auditStatus(Request req) {
        JsonObject result = new JsonObject();
        result.add("auditStatus", settings(req).get("auditStatus"));
        return ok(result);
    }

    /** query auditStatus "1" (audit new inquiries) or "0". */
    JsonElement setAudit(Request req) {
        String status = req.param("auditStatus");
        if (!"0".equals(status) && !"1".equals(status)) {
            return fail(-2, "参数有误");
        }
        settings(req).addProperty("auditStatus", "1".equals(status) ? "审核" : "不审核");
        return ok("设置成功", null);
    }

    /** Model AutoFind: authStatus is empty while nobody is delegated to. */
    JsonElement findAuth(Request req) {
        JsonObject result = new JsonObject();
        result.add("authStatus", settings(req).get("authStatus"));
        return ok(result);
    }

    /** Model AutoBean, one page, by part of the name (search). */
    JsonElement authList(Request req) {
        String search = req.param("search", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : data.table("authDoctors")) {
            if (!req.userId().equals(text(row, "doctorId")) && text(row, "name").contains(search)) {
                found.add(row);
            }
        }
        return ok(req.page(found));
    }

    /** Asks doctorId to take the delegated inquiries; the status waits for the doctor's answer. */
    JsonElement updateAuth(Request req) {
        String doctorId = req.pathVar("doctorId");
        if (data.find("authDoctors", "doctorId", doctorId) == null) {
            return fail(-2, "医生不存在");
        }
        JsonObject settings = settings(req);
        settings.addProperty("authDoctorId", doctorId);
        settings.addProperty("authStatus", "待同意");
        return ok("委托邀请已发出", null);
    }

    JsonElement cancelAuth(Request req) {
        JsonObject settings = settings(req);
        settings.addProperty("authDoctorId", "");
        settings.addProperty("authStatus", "");
        return ok("已取消自动委托", null);
    }

    // ---- points

    /** Model PointOverview. */
    JsonElement pointOverview(Request req) {
        JsonObject points = data.find("points", "userId", req.userId());
        JsonObject overview = new JsonObject();
        for (String field : new String[]{"total", "used", "current"}) {
            overview.addProperty(field, points == null ? "0" : text(points, field));
        }
        return ok(overview);
    }

    // ---- assistants and unsigning

    /** Model AddAssistant: the assistants not signed to this doctor, one page, by part of the name. */
    JsonElement assistantsToSign(Request req) {
        String name = req.param("assistantName", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : data.table("assistants")) {
            boolean signed = false;
            for (JsonObject signing : data.where("doctorAssistants", "doctorId", req.userId())) {
                signed |= text(row, "assistantUserId").equals(text(signing, "assistantUserId"));
            }
            if (!signed && text(row, "assistantName").contains(name)) {
                found.add(row);
            }
        }
        return ok(req.page(found));
    }

    /**
     * form hospitalGuideMedicalFee, healthAdviceMedicalFee, tourInquireMedicalFee,
     * anytimeVisitMedicalFee, inviteDuration (months), inviteInfo. data true once stored.
     */
    JsonElement inviteAssistant(Request req) {
        String assistantUserId = req.pathVar("assistantUserId");
        if (data.find("assistants", "assistantUserId", assistantUserId) == null) {
            return fail(-2, "助理不存在");
        }
        if (req.param("inviteDuration", "").isEmpty()) {
            return fail(-2, "请选择时长");
        }
        JsonObject invite = new JsonObject();
        invite.addProperty("id", data.newId("inv-"));
        invite.addProperty("doctorId", req.userId());
        invite.addProperty("assistantUserId", assistantUserId);
        for (String field : new String[]{"hospitalGuideMedicalFee", "healthAdviceMedicalFee", "tourInquireMedicalFee",
                "anytimeVisitMedicalFee", "inviteDuration", "inviteInfo"}) {
            invite.addProperty(field, req.param(field, ""));
        }
        invite.addProperty("inviteTime", now());
        invite.addProperty("status", "待同意");
        data.table("assistantInvites").add(invite);
        return ok("邀请已发送", true);
    }

    /** form the four fees: a request to the assistant to change the ratios of this signing. */
    JsonElement changeAssistantFee(Request req) {
        String inviteId = req.pathVar("inviteId");
        for (JsonObject signing : data.where("doctorAssistants", "doctorId", req.userId())) {
            JsonObject invite = signing.getAsJsonObject("doctorInvite");
            if (invite != null && inviteId.equals(text(invite, "id"))) {
                JsonObject request = new JsonObject();
                for (String field : new String[]{"hospitalGuideMedicalFee", "healthAdviceMedicalFee",
                        "tourInquireMedicalFee", "anytimeVisitMedicalFee"}) {
                    request.addProperty(field, req.param(field, ""));
                }
                signing.add("feeRequest", request);
                return ok("已发送", null);
            }
        }
        return fail(-2, "签约不存在");
    }

    /**
     * form unsigningUserId, unsigningCause, and signingId for an assistant: the signing with this
     * assistant or patient goes to "解约审核中".
     */
    JsonElement unsign(Request req) {
        String userId = req.param("unsigningUserId", "");
        List<JsonObject> signings = new ArrayList<>();
        for (JsonObject signing : data.where("doctorAssistants", "doctorId", req.userId())) {
            if (userId.equals(text(signing, "assistantUserId"))) {
                signings.add(signing);
            }
        }
        for (JsonObject client : data.where("signClients", "doctorId", req.userId())) {
            if (userId.equals(text(client, "userId"))) {
                signings.add(client);
            }
        }
        if (signings.isEmpty()) {
            return fail(-2, "签约不存在");
        }
        for (JsonObject signing : signings) {
            signing.addProperty("status", "解约审核中");
            signing.addProperty("unsigningCause", req.param("unsigningCause", ""));
        }
        return ok("解约申请已发送", null);
    }

    // ---- reply templates

    /** Model FastResponse: the doctor's templates of filter.bigtype and filter.smalltype. */
    JsonElement myTemplates(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : data.where("replyTemplates", "doctorId", req.userId())) {
            if (req.param("filter.bigtype", "").equals(text(row, "bigtype"))
                    && req.param("filter.smalltype", "").equals(text(row, "smalltype"))) {
                found.add(row);
            }
        }
        return ok(found);
    }

    /** JSON {bigtype, smalltype, content}: a new template. */
    JsonElement addTemplate(Request req) {
        String content = req.param("content", "").trim();
        if (content.isEmpty() || req.param("bigtype", "").isEmpty() || req.param("smalltype", "").isEmpty()) {
            return fail(-2, "请输入内容");
        }
        JsonObject template = new JsonObject();
        template.addProperty("id", data.newId("tpl-"));
        template.addProperty("doctorId", req.userId());
        template.addProperty("bigtype", req.param("bigtype"));
        template.addProperty("smalltype", req.param("smalltype"));
        template.addProperty("content", content);
        data.table("replyTemplates").add(template);
        return ok(template);
    }

    /** JSON {bigtype, smalltype, content}: the doctor's template gets the new content and types. */
    JsonElement editTemplate(Request req) {
        JsonObject template = data.find("replyTemplates", "id", req.pathVar("id"));
        String content = req.param("content", "").trim();
        if (template == null || !req.userId().equals(text(template, "doctorId"))) {
            return fail(-2, "模板不存在");
        }
        if (content.isEmpty()) {
            return fail(-2, "请输入内容");
        }
        template.addProperty("content", content);
        for (String field : new String[]{"bigtype", "smalltype"}) {
            if (!req.param(field, "").isEmpty()) {
                template.addProperty(field, req.param(field));
            }
        }
        return ok(template);
    }

    JsonElement deleteTemplate(Request req) {
        JsonObject template = data.find("replyTemplates", "id", req.pathVar("id"));
        if (template == null || !req.userId().equals(text(template, "doctorId"))) {
            return fail(-2, "模板不存在");
        }
        data.table("replyTemplates").remove(template);
        return ok("删除成功", null);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
