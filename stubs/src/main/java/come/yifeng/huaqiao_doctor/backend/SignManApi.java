// Stand-in for the clinic backend: the endpoints of the signed clients' files and of the health
// manager (warnings, advice, assistants, indicator settings, client details, ECG reports).
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static come.yifeng.huaqiao_doctor.backend.BackendData.text;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables, seeded from /backend/signman.json (times are yyyy-MM-dd'T'HH:mm:ss):
 * <ul>
 * <li>"signClients": clients signed to a doctor {userId, doctorId, name, sex, age, phone,
 * contactPhone, signBeginTime, signEndTime, packageName, status};</li>
 * <li>"medicalCards": {userId, medical_card_id, hospital: {name}};</li>
 * <li>"sensorReadings": measured values {userId, sensorType, value, value_second, timestamp,
 * status: {value}}; blood pressure (18) values are "[diastole,systolic]", blood sugar (21) carries
 * the meal code in status;</li>
 * <li>"warnParameters": warning thresholds of a client {userId, sensorType, type URGENT|FOCUS,
 * data}, the shape of model AdviceIndicator;</li>
 * <li>"healthAdvices": advice of a doctor for a client, model DoctorAdvice plus doctorId,
 * assistantId and sourceTime (the reading that raised a warning); type focus|urgent|week|month,
 * status empty → sentToAssistant → assistantDone → sentToUser (→ viewed), or followUp for an
 * urgent warning put on the follow-up list. Seed rows may give createdDaysAgo / updatedDaysAgo
 * instead of the times; they are turned into times before now when the server starts;</li>
 * <li>"doctorAssistants": assistants signed to a doctor, model AddAssistant plus doctorId;</li>
 * <li>"replyTemplates": a doctor's reply templates {id, doctorId, bigtype, smalltype, content};</li>
 * <li>"ecgReports": {userId, url, beginTime, endDate};</li>
 * <li>"anytimeVisits": follow-up visits (shared with the consult area's follow-up lists), written
 * here when urgent warnings are added to the follow-up list.</li>
 * </ul>
 * Focus and urgent warnings are raised from the stored readings against the stored thresholds
 * whenever a warning list is asked for: when a client's readings since the last warning of that
 * kind leave the URGENT range (or, inside it, the FOCUS range) at least "threshold" times, one
 * warning is stored for the latest of them.
 */
class SignManApi {
    // Error codes from the app's table (ToastUtils.getErrorMessage), which some screens show by code.
    static final int ERR_INPUT = -2;
    static final int ERR_NOT_MY_CLIENT = -6;
    static final int ERR_NO_ADVICE = 101;
    static final int ERR_NOT_FOUND = 404;

    private static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";
    private static final Set<String> CLOSED = new HashSet<>(Arrays.asList("sentToUser", "viewed", "followUp"));
    private static final Set<String> SENT = new HashSet<>(Arrays.asList("sentToUser", "viewed"));
    private static final Set<String> STATUSES = new HashSet<>(Arrays.asList(
            "empty", "sentToAssistant", "assistantDone", "sentToUser", "viewed"));

    private final BackendData data;

    private SignManApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/signman.json");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SignManApi api = new SignManApi(s.data());
        api.settleSeedTimes();
        String w = "/wenzhen-api/v1";
        String j = "/jiankang/v1";
        s.get(w + "/doctor/user/info/{userId}", true, api::clientInfo);
        s.get(w + "/medicalCard/doctor/user/{userId}", true, api::medicalCards);
        s.get(w + "/doctor/sign", true, api::signedClients);
        s.get(w + "/doctor/assistant/loadsigned", true, api::signedAssistants);
        s.get(w + "/replytemplate", true, api::replyTemplates);
        s.put(w + "/doctor/anytimeVisit", true, api::addFollowUps);
        s.get(j + "/doctor/user/advice/type/{type}", true, api::advicesOfType);
        s.get(j + "/doctor/user/{userId}/advice", true, api::clientAdvices);
        s.get(j + "/doctor/user/{userId}/warnParameter", true, api::warnParameters);
        // ApiUrls.doctorSensorDataUrl(userId) + sensor type: the last segment is "sensorData17" etc.
        s.get(j + "/doctor/user/{userId}/{sensorData}", true, api::sensorData);
        s.post(j + "/data/analysis", true, api::analysis);
        s.post(j + "/ecg/webView/synwing", true, api::ecgReports);
        s.patch(j + "/user/advice", true, api::patchAdvices);
        s.patch(j + "/doctor/user/{userId}/warnParameter", true, api::saveWarnParameters);
    }

    // ---- clients

    /** Basic information of one of the doctor's clients, model PersonBasicInfo. */
    JsonElement clientInfo(Request req) {
        JsonObject client = myClient(req, req.pathVar("userId"));
        if (client == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", text(client, "userId"));
        for (String field : new String[]{"name", "sex", "age", "phone", "contactPhone"}) {
            info.add(field, client.get(field));
        }
        return ok(info);
    }

    JsonElement medicalCards(Request req) {
        if (myClient(req, req.pathVar("userId")) == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        return ok(data.where("medicalCards", "userId", req.pathVar("userId")));
    }

    /** The doctor's signed clients, model SignPersonInfo: {patient: {userId, name}, package, status}. */
    JsonElement signedClients(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject client : data.where("signClients", "doctorId", req.userId())) {
            JsonObject patient = new JsonObject();
            patient.add("userId", client.get("userId"));
            patient.add("name", client.get("name"));
            JsonObject pack = new JsonObject();
            pack.add("name", client.get("packageName"));
            pack.add("beginTime", client.get("signBeginTime"));
            pack.add("endTime", client.get("signEndTime"));
            JsonArray packages = new JsonArray();
            packages.add(pack);
            JsonObject item = new JsonObject();
            item.add("patient", patient);
            item.add("package", packages);
            item.add("status", client.get("status"));
            list.add(item);
        }
        return ok(list);
    }

    /** The doctor's signed assistants, model AddAssistant; paged when page_index is given. */
    JsonElement signedAssistants(Request req) {
        List<JsonObject> mine = data.where("doctorAssistants", "doctorId", req.userId());
        return ok(req.param("page_index") == null ? mine : req.page(mine));
    }

    /** The doctor's reply templates, filtered by filter.bigtype / filter.smalltype; model FastResponse. */
    JsonElement replyTemplates(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : data.where("replyTemplates", "doctorId", req.userId())) {
            if (matches(t, "bigtype", req.param("filter.bigtype"))
                    && matches(t, "smalltype", req.param("filter.smalltype"))) {
                found.add(t);
            }
        }
        return ok(found);
    }

    // ---- readings, thresholds, reports

    /** One client's readings of one sensor between begin_time and end_time, oldest first. */
    JsonElement sensorData(Request req) {
        String segment = req.pathVar("sensorData");
        if (!segment.startsWith("sensorData") || segment.length() == "sensorData".length()) {
            return fail(ERR_NOT_FOUND, "Not found: " + segment);
        }
        String userId = req.pathVar("userId");
        if (myClient(req, userId) == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        String begin = req.param("begin_time", "");
        String end = req.param("end_time", "9999");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : readings(userId, segment.substring("sensorData".length()))) {
            String t = text(r, "timestamp");
            if (t.compareTo(begin) >= 0 && t.compareTo(end) <= 0) {
                found.add(r);
            }
        }
        return ok(found);
    }

    /** For each {sensorType, type "last"} of the body's data, the client's latest reading of it. */
    JsonElement analysis(Request req) {
        String userId = req.param("userId");
        if (myClient(req, userId) == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        JsonElement items = req.jsonObject().get("data");
        if (items == null || !items.isJsonArray()) {
            return fail(ERR_INPUT, "缺少分析项");
        }
        JsonArray result = new JsonArray();
        for (JsonElement item : items.getAsJsonArray()) {
            String sensorType = text(item.getAsJsonObject(), "sensorType");
            List<JsonObject> all = readings(userId, sensorType);
            if ("last".equals(text(item.getAsJsonObject(), "type")) && !all.isEmpty()) {
                result.add(all.get(all.size() - 1));
            }
        }
        return ok(result);
    }

    /** ECG reports of a client that ended between beginTime and endTime, newest first. */
    JsonElement ecgReports(Request req) {
        String userId = req.param("userId");
        if (myClient(req, userId) == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        String begin = req.param("beginTime", "");
        String end = req.param("endTime", "9999");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : data.where("ecgReports", "userId", userId)) {
            String t = text(r, "endDate");
            if (t.compareTo(begin) >= 0 && t.compareTo(end) <= 0) {
                found.add(r);
            }
        }
        sort(found, "beginTime", true);
        return ok(found);
    }

    /** The client's warning thresholds, model AdviceIndicator. */
    JsonElement warnParameters(Request req) {
        String userId = req.pathVar("userId");
        if (myClient(req, userId) == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        return ok(data.where("warnParameters", "userId", userId));
    }

    /**
     * PATCH: replaces the client's thresholds by the body, a JSON array of {sensorType, type
     * URGENT|FOCUS, data}. Every value must be a number and every max above its min.
     */
    JsonElement saveWarnParameters(Request req) {
        String userId = req.pathVar("userId");
        if (myClient(req, userId) == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        if (req.json() == null || !req.json().isJsonArray() || req.json().getAsJsonArray().size() == 0) {
            return fail(ERR_INPUT, "指标值不能为空");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : req.json().getAsJsonArray()) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : null;
            if (item == null || text(item, "sensorType") == null || !item.has("data") || !item.get("data").isJsonObject()
                    || !("URGENT".equals(text(item, "type")) || "FOCUS".equals(text(item, "type")))) {
                return fail(ERR_INPUT, "指标值格式不正确");
            }
            JsonObject values = item.getAsJsonObject("data");
            for (String key : values.keySet()) {
                if (number(values, key) == null) {
                    return fail(ERR_INPUT, "指标值必须是数字");
                }
            }
            for (String[] pair : new String[][]{{"minValue", "maxValue"}, {"minPeakValue", "maxPeakValue"},
                    {"minValleyValue", "maxValleyValue"}, {"minValue0", "maxValue0"}, {"minValue1", "maxValue1"},
                    {"minValue2", "maxValue2"}}) {
                Double min = number(values, pair[0]);
                Double max = number(values, pair[1]);
                if (min != null && max != null && min >= max) {
                    return fail(ERR_INPUT, "最大值必须大于最小值");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("sensorType", text(item, "sensorType"));
            row.addProperty("type", text(item, "type"));
            row.add("data", values.deepCopy());
            rows.add(row);
        }
        data.table("warnParameters").removeAll(data.where("warnParameters", "userId", userId));
        data.table("warnParameters").addAll(rows);
        return ok(true);
    }

    // ---- advice

    /**
     * The doctor's advice of one type (focus, urgent, week, month). Without filter.isSent the open
     * ones (not yet sent to the client), newest first; with filter.isSent=true the sent ones whose
     * updateTime lies between begin_time and end_time, ordered by sortField / sort. Paged.
     */
    JsonElement advicesOfType(Request req) {
        String type = req.pathVar("type");
        raiseWarnings(req.userId());
        boolean sent = "true".equals(req.param("filter.isSent"));
        String begin = req.param("begin_time", "");
        String end = req.param("end_time", "9999");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : data.where("healthAdvices", "doctorId", req.userId())) {
            if (!type.equals(text(a, "type"))) {
                continue;
            }
            if (sent) {
                String t = adviceTime(a);
                if (SENT.contains(text(a, "status")) && t.compareTo(begin) >= 0 && t.compareTo(end) <= 0) {
                    found.add(a);
                }
            } else if (!CLOSED.contains(text(a, "status"))) {
                found.add(a);
            }
        }
        if (sent) {
            sort(found, req.param("sortField", "updateTime"), !"ASC".equals(req.param("sort")));
        } else {
            sort(found, "createTime", true);
        }
        return ok(req.page(found));
    }

    /** Advice sent to one client (filter.isSent=true) between begin_time and end_time, newest first; paged. */
    JsonElement clientAdvices(Request req) {
        String userId = req.pathVar("userId");
        if (myClient(req, userId) == null) {
            return fail(ERR_NOT_MY_CLIENT, "客户不存在");
        }
        boolean sent = "true".equals(req.param("filter.isSent"));
        String begin = req.param("begin_time", "");
        String end = req.param("end_time", "9999");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : data.where("healthAdvices", "userId", userId)) {
            String t = adviceTime(a);
            if ((!sent || SENT.contains(text(a, "status"))) && t.compareTo(begin) >= 0 && t.compareTo(end) <= 0) {
                found.add(a);
            }
        }
        sort(found, "updateTime", true);
        return ok(req.page(found));
    }

    /**
     * PATCH: updates the doctor's advice listed in "id" (a JSON array): the texts briefContent,
     * dietAdvice, sportAdvice, attention, the assistantId and the status that are given. Sent to the
     * client, an advice is signed with the doctor's name.
     */
    JsonElement patchAdvices(Request req) {
        JsonObject body = req.jsonObject();
        JsonElement ids = body.get("id");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return fail(ERR_INPUT, "请选择建议");
        }
        String status = text(body, "status");
        if (status != null && !STATUSES.contains(status)) {
            return fail(ERR_INPUT, "建议状态不正确");
        }
        if ("sentToAssistant".equals(status)
                && find(data.where("doctorAssistants", "doctorId", req.userId()), "assistantUserId", text(body, "assistantId")) == null) {
            return fail(ERR_INPUT, "助理不存在");
        }
        List<JsonObject> advices = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject a = find(data.where("healthAdvices", "doctorId", req.userId()), "id", id.getAsString());
            if (a == null) {
                return fail(ERR_NO_ADVICE, "建议不存在");
            }
            advices.add(a);
        }
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        String now = now();
        for (JsonObject a : advices) {
            for (String field : new String[]{"briefContent", "dietAdvice", "sportAdvice", "attention", "assistantId", "status"}) {
                if (body.has(field)) {
                    a.add(field, body.get(field));
                }
            }
            if ("sentToUser".equals(status) && doctor != null) {
                a.add("doctorName", doctor.get("name"));
            }
            a.addProperty("updateTime", now);
        }
        return ok(true);
    }

    /**
     * PUT: puts clients on the doctor's follow-up list. The body is a JSON array of {userId,
     * content, businessType, businessId}; a BODY_INDICATOR_WARN entry closes that urgent warning.
     */
    JsonElement addFollowUps(Request req) {
        if (req.json() == null || !req.json().isJsonArray() || req.json().getAsJsonArray().size() == 0) {
            return fail(ERR_INPUT, "请选择需要添加的预警");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : req.json().getAsJsonArray()) {
            if (!e.isJsonObject() || myClient(req, text(e.getAsJsonObject(), "userId")) == null) {
                return fail(ERR_NOT_MY_CLIENT, "客户不存在");
            }
            items.add(e.getAsJsonObject());
        }
        String now = now();
        for (JsonObject item : items) {
            JsonObject client = myClient(req, text(item, "userId"));
            JsonObject visit = new JsonObject();
            visit.addProperty("id", data.newId("av-"));
            visit.addProperty("doctorId", req.userId());
            visit.add("userId", client.get("userId"));
            visit.add("userName", client.get("name"));
            visit.add("userSex", client.get("sex"));
            visit.add("userAge", client.get("age"));
            visit.add("content", item.get("content"));
            visit.add("businessType", item.get("businessType"));
            visit.add("businessId", item.get("businessId"));
            visit.addProperty("visitTime", now);
            visit.addProperty("classify", "BOOKING_FOCUS");
            data.table("anytimeVisits").add(visit);
            if ("BODY_INDICATOR_WARN".equals(text(item, "businessType"))) {
                JsonObject warn = find(data.where("healthAdvices", "doctorId", req.userId()), "id", text(item, "businessId"));
                if (warn != null) {
                    warn.addProperty("status", "followUp");
                    warn.addProperty("updateTime", now);
                }
            }
        }
        return ok(true);
    }

    // ---- warnings from readings and thresholds

    /** Stores the focus and urgent warnings that the doctor's clients' readings now call for. */
    private void raiseWarnings(String doctorId) {
        for (JsonObject client : data.where("signClients", "doctorId", doctorId)) {
            String userId = text(client, "userId");
            for (JsonObject param : data.where("warnParameters", "userId", userId)) {
                String sensorType = text(param, "sensorType");
                boolean urgent = "URGENT".equals(text(param, "type"));
                JsonObject urgentParam = urgent ? null : parameter(userId, sensorType, "URGENT");
                String kind = urgent ? "urgent" : "focus";
                String since = "";
                for (JsonObject a : data.where("healthAdvices", "userId", userId)) {
                    if (kind.equals(text(a, "type")) && sensorType.equals(text(a, "sensorType"))
                            && text(a, "sourceTime") != null && text(a, "sourceTime").compareTo(since) > 0) {
                        since = text(a, "sourceTime");
                    }
                }
                List<JsonObject> outside = new ArrayList<>();
                for (JsonObject r : readings(userId, sensorType)) {
                    if (text(r, "timestamp").compareTo(since) > 0 && isOutside(r, param)
                            && (urgentParam == null || !isOutside(r, urgentParam))) {
                        outside.add(r);
                    }
                }
                Double threshold = number(param.getAsJsonObject("data"), "threshold");
                if (!outside.isEmpty() && outside.size() >= (threshold == null ? 1 : threshold)) {
                    JsonObject latest = outside.get(outside.size() - 1);
                    JsonObject warn = new JsonObject();
                    warn.addProperty("id", data.newId("adv-"));
                    warn.addProperty("doctorId", doctorId);
                    warn.addProperty("userId", userId);
                    warn.add("userName", client.get("name"));
                    warn.add("gender", client.get("sex"));
                    warn.add("age", client.get("age"));
                    warn.addProperty("type", kind);
                    warn.addProperty("sensorType", sensorType);
                    warn.addProperty("status", "empty");
                    warn.addProperty("briefContent", describe(latest, urgent));
                    warn.add("createTime", latest.get("timestamp"));
                    warn.add("sourceTime", latest.get("timestamp"));
                    data.table("healthAdvices").add(warn);
                }
            }
        }
    }

    private JsonObject parameter(String userId, String sensorType, String type) {
        for (JsonObject p : data.where("warnParameters", "userId", userId)) {
            if (sensorType.equals(text(p, "sensorType")) && type.equals(text(p, "type"))) {
                return p;
            }
        }
        return null;
    }

    /** True when the reading lies outside the range of the threshold set. */
    private static boolean isOutside(JsonObject reading, JsonObject param) {
        JsonObject range = param.getAsJsonObject("data");
        String value = text(reading, "value");
        try {
            if ("18".equals(text(param, "sensorType"))) {
                String[] parts = value.replace("[", "").replace("]", "").split(",");
                double diastole = Double.parseDouble(parts[0].trim());
                double systolic = Double.parseDouble(parts[1].trim());
                return outside(systolic, range, "minPeakValue", "maxPeakValue")
                        || outside(diastole, range, "minValleyValue", "maxValleyValue");
            }
            double v = Double.parseDouble(value);
            if ("21".equals(text(param, "sensorType"))) {
                String suffix = String.valueOf(mealPair(reading));
                return outside(v, range, "minValue" + suffix, "maxValue" + suffix);
            }
            return outside(v, range, "minValue", "maxValue");
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean outside(double v, JsonObject range, String minKey, String maxKey) {
        Double min = number(range, minKey);
        Double max = number(range, maxKey);
        return (min != null && v < min) || (max != null && v > max);
    }

    /** Blood-sugar threshold pair of a reading: 0 fasting, 1 one hour and 2 two hours after a meal. */
    private static int mealPair(JsonObject reading) {
        JsonElement status = reading.get("status");
        String code = status != null && status.isJsonObject() ? text(status.getAsJsonObject(), "value") : null;
        if ("02".equals(code) || "10".equals(code) || "12".equals(code)) {
            return 1;
        }
        if ("03".equals(code) || "11".equals(code) || "13".equals(code)) {
            return 2;
        }
        return 0;
    }

    private static String describe(JsonObject reading, boolean urgent) {
        String value = text(reading, "value");
        String shown;
        switch (text(reading, "sensorType")) {
            case "18":
                String[] parts = value.replace("[", "").replace("]", "").split(",");
                shown = parts[1].trim() + "/" + parts[0].trim() + "mmHg";
                break;
            case "21":
                shown = value + "mmol/L";
                break;
            case "22":
                shown = value + "%";
                break;
            case "23":
                shown = value + "℃";
                break;
            default:
                shown = value + "bpm";
                break;
        }
        return shown + "，超出" + (urgent ? "高危" : "关注") + "范围";
    }

    // ---- helpers

    /** The signed-in doctor's client with this id, or null. */
    private JsonObject myClient(Request req, String userId) {
        return find(data.where("signClients", "userId", userId), "doctorId", req.userId());
    }

    /** A client's readings of one sensor, oldest first. */
    private List<JsonObject> readings(String userId, String sensorType) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : data.where("sensorReadings", "userId", userId)) {
            if (sensorType.equals(text(r, "sensorType"))) {
                found.add(r);
            }
        }
        sort(found, "timestamp", false);
        return found;
    }

    private static JsonObject find(List<JsonObject> rows, String field, String value) {
        for (JsonObject row : rows) {
            if (value != null && value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    private static boolean matches(JsonObject row, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(text(row, field));
    }

    private static Double number(JsonObject values, String key) {
        JsonElement v = values.get(key);
        if (v == null || v.isJsonNull() || !v.isJsonPrimitive()) {
            return null;
        }
        try {
            return Double.parseDouble(v.getAsString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The time an advice was last changed: updateTime, else createTime. */
    private static String adviceTime(JsonObject a) {
        String t = text(a, "updateTime");
        return t == null || t.isEmpty() ? String.valueOf(text(a, "createTime")) : t;
    }

    private static void sort(List<JsonObject> rows, final String field, final boolean descending) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = "updateTime".equals(field) ? adviceTime(a) : String.valueOf(text(a, field));
                String y = "updateTime".equals(field) ? adviceTime(b) : String.valueOf(text(b, field));
                return descending ? y.compareTo(x) : x.compareTo(y);
            }
        });
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    /** Turns the seed's createdDaysAgo / updatedDaysAgo of the advice into times before now. */
    private void settleSeedTimes() {
        long day = 24L * 3600 * 1000;
        SimpleDateFormat format = new SimpleDateFormat(TIME, Locale.CHINA);
        long now = new Date().getTime();
        for (JsonObject a : data.table("healthAdvices")) {
            for (String[] f : new String[][]{{"createdDaysAgo", "createTime"}, {"updatedDaysAgo", "updateTime"}}) {
                JsonElement days = a.remove(f[0]);
                if (days instanceof JsonPrimitive) {
                    a.addProperty(f[1], format.format(new Date(now - (long) (days.getAsDouble() * day))));
                }
            }
        }
    }
}
