// Stand-in for the clinic backend: the message centre endpoints of the stand-in (messages, their
// read flags, and the answers to the invitations they carry), seeded from /backend/msg.json.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables:
 * <ul>
 * <li>"messages": a doctor's messages. {id, doctorId, level ("1"|"2"), type, readStatus, ...}.
 * Level 1 is one entry per kind (model MessageLevelOne: title, text, image, updateTime); level 2
 * holds the notices and sessions (MessageLevelOne fields) and the invitations (model
 * MessageLevelTwo: url, image, text, createTime). An invitation's url names what it answers:
 * authority/last segment (inquiry/doctorConsult, inquiry/consultation, inquiry/authorization,
 * doctor/unsign, doctor/bookingConsultation, doctor/agreeAutoAuth) and query id=, doctorName=.</li>
 * <li>What the invitations name, each {id, ..., status "waiting"|"agreed"|"refused"|"finished"}:
 * "doctorConsults" {invitedDoctorId, createUserId}, "authorizations" {fromDoctorId, toDoctorId},
 * "consultations" and "bookingConsultations" {invitedDoctorId, doctorIds[]}, "unsignRequests"
 * {doctorId}, "autoAuthorizations" {fromDoctorId, toDoctorId, isAutoAuthorization}.</li>
 * <li>"teamMessages": invitations into a team (model TeamMessageList + receiverId, teamId; result
 * "pending"|"agree"|"refuse"|"invalid"|"expired"), and "teams" {id, name, adminDoctorId,
 * memberIds[], curMemberCount, maxMemberCount}: seed only; TeamApi lists and answers them.</li>
 * </ul>
 * An answer changes the record it names; an invitation that is not the doctor's, or no longer
 * waits for an answer, fails with a message.
 */
class MessageApi {
    static final int ERR_NOT_FOUND = 404;
    static final int ERR_HANDLED = 1;

    private static final List<String> READ_STATUSES = Arrays.asList("read", "agreed", "refused", "handled", "expired");

    private final BackendData data;

    private MessageApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/msg.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MessageApi api = new MessageApi(s.data());
        s.get("/common/v1/user/message/level/1", true, api::levelOne);
        s.get("/common/v1/user/message/level/{level}/{type}", true, api::levelTwo);
        s.patch("/common/v1/user/message/{id}", true, api::updateMessage);
        s.post("/wenzhen-api/v1/doctor/inquiry/consult/{id}/{action}", true, api::doctorConsultAction);
        s.post("/wenzhen-api/v1/doctor/authorization/{id}/{action}", true, api::authorizationAction);
        s.post("/wenzhen-api/v1/doctor/inquiry/consultation/handle/{id}", true,
                req -> api.answerGroupInvite("consultations", req));
        s.post("/wenzhen-api/v1/doctor/bookingConsultation/handle/{id}", true,
                req -> api.answerGroupInvite("bookingConsultations", req));
        s.post("/wenzhen-api/v1/family-doctor/unsign/{id}/{action}", true, api::unsignAction);
        s.post("/wenzhen-api/v1/doctor/autoAuth", true, api::autoAuthorization);
    }

    // ---- messages

    /** The doctor's level-one entries, newest first (sort=ASC: oldest first). */
    JsonElement levelOne(Request req) {
        List<JsonObject> rows = mine(req, "1", null);
        sortByTime(rows, "updateTime", req.param("sort", "DESC"));
        return ok(rows);
    }

    /** One page of the doctor's messages of a level and type, newest first (sort=ASC: oldest first). */
    JsonElement levelTwo(Request req) {
        List<JsonObject> rows = mine(req, req.pathVar("level"), req.pathVar("type"));
        sortByTime(rows, "updateTime", req.param("sort", "DESC"));
        return ok(req.page(rows));
    }

    /** Sets a message's readStatus (read, agreed, refused, handled, expired). */
    JsonElement updateMessage(Request req) {
        JsonObject message = data.find("messages", "id", req.pathVar("id"));
        if (message == null || !req.userId().equals(BackendData.text(message, "doctorId"))) {
            return fail(ERR_NOT_FOUND, "消息不存在");
        }
        String status = req.param("readStatus");
        if (!READ_STATUSES.contains(status)) {
            return fail(ERR_HANDLED, "状态有误");
        }
        message.addProperty("readStatus", status);
        return ok(null);
    }

    private List<JsonObject> mine(Request req, String level, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : data.where("messages", "doctorId", req.userId())) {
            if (level.equals(BackendData.text(m, "level"))
                    && (type == null || type.equals(BackendData.text(m, "type")))) {
                rows.add(m);
            }
        }
        return rows;
    }

    /** Sorts by the time field (invitations carry createTime instead); the texts sort as times. */
    private static void sortByTime(List<JsonObject> rows, final String field, String sort) {
        Comparator<JsonObject> byTime = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return time(a, field).compareTo(time(b, field));
            }
        };
        Collections.sort(rows, "ASC".equalsIgnoreCase(sort) ? byTime : Collections.reverseOrder(byTime));
    }

    private static String time(JsonObject row, String field) {
        String t = BackendData.text(row, field);
        if (t == null) {
            t = BackendData.text(row, "createTime");
        }
        return t == null ? "" : t;
    }

    // ---- invitations

    /** action 1 agree / 2 refuse (the invited doctor), 3 end (either doctor of an agreed consult). */
    JsonElement doctorConsultAction(Request req) {
        JsonObject consult = data.find("doctorConsults", "id", req.pathVar("id"));
        if (consult == null) {
            return fail(ERR_NOT_FOUND, "咨询不存在");
        }
        String action = req.pathVar("action");
        if ("3".equals(action)) {
            if (!req.userId().equals(BackendData.text(consult, "invitedDoctorId"))
                    && !req.userId().equals(BackendData.text(consult, "createUserId"))) {
                return fail(ERR_NOT_FOUND, "咨询不存在");
            }
            return finish(consult, "咨询已结束");
        }
        return answer(consult, "invitedDoctorId", req, action);
    }

    /** action 1 agree / 2 refuse (the doctor asked to take over), 3 end the delegation (either doctor). */
    JsonElement authorizationAction(Request req) {
        JsonObject authorization = data.find("authorizations", "id", req.pathVar("id"));
        if (authorization == null) {
            return fail(ERR_NOT_FOUND, "委托不存在");
        }
        String action = req.pathVar("action");
        if ("3".equals(action)) {
            if (!req.userId().equals(BackendData.text(authorization, "toDoctorId"))
                    && !req.userId().equals(BackendData.text(authorization, "fromDoctorId"))) {
                return fail(ERR_NOT_FOUND, "委托不存在");
            }
            return finish(authorization, "委托已结束");
        }
        return answer(authorization, "toDoctorId", req, action);
    }

    /** action 1 agree / 2 refuse a patient's request to end the family-doctor signing. */
    JsonElement unsignAction(Request req) {
        JsonObject unsign = data.find("unsignRequests", "id", req.pathVar("id"));
        if (unsign == null) {
            return fail(ERR_NOT_FOUND, "解约申请不存在");
        }
        return answer(unsign, "doctorId", req, req.pathVar("action"));
    }

    /** isAccept true/false: an accepted invitation puts the doctor among the group's doctorIds. */
    JsonElement answerGroupInvite(String table, Request req) {
        JsonObject group = data.find(table, "id", req.pathVar("id"));
        if (group == null) {
            return fail(ERR_NOT_FOUND, "会诊不存在");
        }
        String isAccept = req.param("isAccept");
        JsonElement reply = answer(group, "invitedDoctorId", req,
                "true".equals(isAccept) ? "1" : "false".equals(isAccept) ? "2" : null);
        if (reply.getAsJsonObject().get("success").getAsBoolean() && "true".equals(isAccept)) {
            addTo(group, "doctorIds", req.userId());
        }
        return reply;
    }

    /** isAutoAuthorization 1 (agree) / 0 (refuse) for autoAuthorizationId. */
    JsonElement autoAuthorization(Request req) {
        JsonObject auto = data.find("autoAuthorizations", "id", req.param("autoAuthorizationId"));
        if (auto == null) {
            return fail(ERR_NOT_FOUND, "自动委托不存在");
        }
        String isAuto = req.param("isAutoAuthorization");
        JsonElement reply = answer(auto, "toDoctorId", req, "1".equals(isAuto) ? "1" : "0".equals(isAuto) ? "2" : null);
        if (reply.getAsJsonObject().get("success").getAsBoolean()) {
            auto.addProperty("isAutoAuthorization", isAuto);
        }
        return reply;
    }

    /** Agree ("1") or refuse ("2") an invitation addressed (field) to the signed-in doctor. */
    private JsonElement answer(JsonObject record, String field, Request req, String action) {
        if (!req.userId().equals(BackendData.text(record, field))) {
            return fail(ERR_NOT_FOUND, "邀请不存在");
        }
        if (!"1".equals(action) && !"2".equals(action)) {
            return fail(ERR_HANDLED, "操作有误");
        }
        if (!"waiting".equals(BackendData.text(record, "status"))) {
            return fail(ERR_HANDLED, "该邀请已处理");
        }
        record.addProperty("status", "1".equals(action) ? "agreed" : "refused");
        return ok(null);
    }

    private JsonElement finish(JsonObject record, String message) {
        if (!"agreed".equals(BackendData.text(record, "status"))) {
            return fail(ERR_HANDLED, "当前状态不能结束");
        }
        record.addProperty("status", "finished");
        return ok(message, null);
    }

    private static void addTo(JsonObject record, String field, String value) {
        JsonArray list = record.has(field) && record.get(field).isJsonArray()
                ? record.getAsJsonArray(field) : new JsonArray();
        if (!list.contains(new JsonPrimitive(value))) {
            list.add(value);
        }
        record.add(field, list);
    }
}
