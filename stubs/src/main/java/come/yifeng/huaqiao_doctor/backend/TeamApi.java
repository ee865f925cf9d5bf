// Stand-in for the clinic backend: the team endpoints of the stand-in (teams, members,
// applications and invitations, team schedules and their delegation, fee rates), seeded from
// /backend/team.json.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Tables (see team.json): "teams" (model TeamCreate plus "memberIds", the member doctors with the
 * leader, and "leavingIds", members whose leave request waits), "teamMessages" (applications,
 * kind "apply", result "waiting" / "success" / "refuse"; invitations, any other kind, result
 * "pending" / "agree" / "refuse" / "invalid" / "expired"; both to "receiverId"), "teamSchedules",
 * "teamScheduleAuths", "teamRates"; names come from the shared "doctors".
 * <p>
 * A team as the app reads it (model TeamCreate) carries the member count and a type that depends
 * on who asks: 4 the asker created the team, 2 the asker is a member, 1 the asker's application
 * is waiting, 0 the team is open to applications, 3 it is not.
 */
class TeamApi {
    static final int TYPE_OPEN = 0;
    static final int TYPE_APPLIED = 1;
    static final int TYPE_MEMBER = 2;
    static final int TYPE_CLOSED = 3;
    static final int TYPE_CREATED = 4;

    private static final String BASE = "/doctor-team/v1/team";

    private final BackendData data;

    private TeamApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/team.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TeamApi api = new TeamApi(s.data());
        // fixed paths first, so "message", "find" and "list" are never taken for a team id
        s.get(BASE + "/message", true, api::messages);
        s.post(BASE + "/message/{messageId}", true, api::handleMessage);
        s.get(BASE + "/find", true, api::find);
        s.get(BASE + "/list", true, api::doctors);
        s.get(BASE, true, api::myTeams);
        s.post(BASE, true, api::create);
        s.get(BASE + "/{teamId}/members", true, api::members);
        s.post(BASE + "/{teamId}/application", true, api::apply);
        s.post(BASE + "/{teamId}/invite", true, api::invite);
        s.post(BASE + "/{teamId}/leave", true, api::leave);
        s.post(BASE + "/{teamId}/disband", true, api::disband);
        s.patch(BASE + "/{teamId}", true, api::updateOpenState);
        s.get(BASE + "/{teamId}/schedule/list", true, api::schedules);
        s.get(BASE + "/{teamId}/schedule/authState", true, api::authState);
        s.post(BASE + "/{teamId}/schedule/authorize", true, api::authorize);
        s.post(BASE + "/{teamId}/schedule/cancel", true, api::cancelAuthorization);
        s.post(BASE + "/{teamId}/schedule/modify", true, api::modifySchedule);
        s.post(BASE + "/{teamId}/schedule", true, api::createSchedule);
        s.get(BASE + "/{teamId}/rate", true, api::rates);
        s.post(BASE + "/{teamId}/rate/modify", true, api::modifyRate);
    }

    // ---- teams

    /** The asker's teams: created, joined, and those whose application is waiting. */
    JsonElement myTeams(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject team : data.table("teams")) {
            int type = typeFor(team, req.userId());
            if (type == TYPE_CREATED || type == TYPE_MEMBER || type == TYPE_APPLIED) {
                list.add(teamView(team, type));
            }
        }
        return ok(list);
    }

    /** Creates a team led by the asker, who becomes its first member. One team per doctor. */
    JsonElement create(Request req) {
        String name = req.param("name", "").trim();
        if (name.isEmpty()) {
            return fail(1, "请输入团队名称");
        }
        for (JsonObject team : data.table("teams")) {
            if (req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
                return fail(1, "您已创建过团队");
            }
        }
        JsonObject doctor = doctor(req.userId());
        String now = now();
        JsonObject team = new JsonObject();
        String id = data.newId("t-");
        team.addProperty("id", id);
        team.addProperty("name", name);
        team.addProperty("adminDoctorId", req.userId());
        team.addProperty("teamState", "normal");
        team.addProperty("openState", true);
        team.addProperty("state", true);
        team.addProperty("createDate", now);
        team.addProperty("updateDate", now);
        team.addProperty("maxMemberCount", 20);
        team.add("icon", JsonNull.INSTANCE);
        team.addProperty("serviceContent", "");
        team.addProperty("chatgroupId", "tg-" + id.substring(2));
        team.add("memberIds", new JsonArray());
        team.add("leavingIds", new JsonArray());
        data.table("teams").add(team);
        addMember(team, req.userId());
        // the fee split starts with the whole fee at the leader's hospital
        String hospital = doctor == null || BackendData.text(doctor, "hospital") == null
                ? "华侨医院" : BackendData.text(doctor, "hospital");
        for (String group : new String[]{"WenZhen", "HuiZhen"}) {
            JsonObject rates = new JsonObject();
            rates.addProperty("teamId", id);
            rates.addProperty("name", group);
            JsonArray entry = new JsonArray();
            JsonObject fee = new JsonObject();
            fee.addProperty("id", data.newId("tr-"));
            fee.addProperty("name", hospital);
            fee.addProperty("rate", 100);
            entry.add(fee);
            rates.add("entry", entry);
            data.table("teamRates").add(rates);
        }
        return ok("团队创建成功", teamView(team, TYPE_CREATED));
    }

    /** Teams whose name holds the "name" parameter (all when empty), one page. */
    JsonElement find(Request req) {
        String keyword = req.param("name", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject team : data.table("teams")) {
            if (BackendData.text(team, "name").contains(keyword)) {
                found.add(teamView(team, typeFor(team, req.userId())));
            }
        }
        return ok(req.page(found));
    }

    JsonElement members(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        JsonArray members = new JsonArray();
        for (JsonElement id : ids(team, "memberIds")) {
            JsonObject doctor = doctor(id.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("id", id.getAsString());
            member.addProperty("name", doctor == null ? id.getAsString() : BackendData.text(doctor, "name"));
            member.addProperty("memberStatus", ids(team, "leavingIds").contains(id) ? 1 : 0);
            members.add(member);
        }
        return ok(members);
    }

    /** The asker applies to join: a message to the team's leader, answered in their list. */
    JsonElement apply(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        int type = typeFor(team, req.userId());
        if (type == TYPE_CREATED || type == TYPE_MEMBER) {
            return fail(1, "您已是该团队成员");
        }
        if (type == TYPE_APPLIED) {
            return fail(1, "您已申请加入该团队，请耐心等待");
        }
        if (type == TYPE_CLOSED) {
            return fail(1, "该团队暂不接受申请");
        }
        if (memberCount(team) >= maxMembers(team)) {
            return fail(1, "该团队成员已满");
        }
        JsonObject message = message("apply", team, req.userId(), BackendData.text(team, "adminDoctorId"),
                "申请加入" + BackendData.text(team, "name"));
        return ok("申请提交成功", message);
    }

    /** The leader invites doctors: one message to each invitee not yet in the team. */
    JsonElement invite(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
            return fail(1, "只有团队创建者可以邀请成员");
        }
        JsonElement invitees = req.jsonObject().get("invitees");
        if (invitees == null || !invitees.isJsonArray() || invitees.getAsJsonArray().size() == 0) {
            return fail(1, "请至少选中一个成员");
        }
        String text = req.param("message", "");
        for (JsonElement invitee : invitees.getAsJsonArray()) {
            String doctorId = invitee.getAsString();
            if (doctor(doctorId) != null && !isMember(team, doctorId)) {
                message("invite", team, req.userId(), doctorId, text);
            }
        }
        return ok("邀请已发送", null);
    }

    /** A member asks to leave; the request waits for review (memberStatus 1). */
    JsonElement leave(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
            return fail(1, "团队创建者不能退出团队");
        }
        if (!isMember(team, req.userId())) {
            return fail(1, "您不是该团队成员");
        }
        if (!ids(team, "leavingIds").contains(new JsonPrimitive(req.userId()))) {
            ids(team, "leavingIds").add(req.userId());
        }
        return ok("退出申请已提交", null);
    }

    /** The leader asks to disband the team; it waits for review (teamState "disbandPending"). */
    JsonElement disband(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
            return fail(1, "只有团队创建者可以解散团队");
        }
        team.addProperty("teamState", "disbandPending");
        team.addProperty("updateDate", now());
        return ok("解散申请已提交", null);
    }

    /** PATCH of a team by its leader: {"openState": bool} opens or closes it to applications. */
    JsonElement updateOpenState(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
            return fail(1, "只有团队创建者可以修改团队");
        }
        if (req.param("openState") != null) {
            team.addProperty("openState", Boolean.parseBoolean(req.param("openState")));
            team.addProperty("updateDate", now());
        }
        return ok(teamView(team, TYPE_CREATED));
    }

    /** Doctors to invite, whose name holds "search", one page; the asker is left out. */
    JsonElement doctors(Request req) {
        String search = req.param("search", "").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doctor : data.table("doctors")) {
            String userId = BackendData.text(doctor, "userId");
            String name = BackendData.text(doctor, "name");
            if (userId.equals(req.userId()) || name == null || !name.contains(search)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("name", name);
            row.add("diseases", doctor.has("diseases") ? doctor.get("diseases") : new JsonArray());
            found.add(row);
        }
        return ok(req.page(found));
    }

    // ---- applications and invitations

    /** Messages sent to the asker (applications to their team, invitations), newest first. */
    JsonElement messages(Request req) {
        List<JsonObject> mine = data.where("teamMessages", "receiverId", req.userId());
        mine.sort((a, b) -> String.valueOf(BackendData.text(b, "createDate"))
                .compareTo(String.valueOf(BackendData.text(a, "createDate"))));
        return ok(req.page(mine));
    }

    /**
     * The recipient answers a message: "flag" (or "result") agree or refuse. Agreeing to an
     * application adds its sender to the team, agreeing to an invitation adds the recipient.
     */
    JsonElement handleMessage(Request req) {
        JsonObject message = data.find("teamMessages", "id", req.pathVar("messageId"));
        if (message == null || !req.userId().equals(BackendData.text(message, "receiverId"))) {
            return fail(1, "该请求已失效");
        }
        String result = BackendData.text(message, "result");
        if ("invalid".equals(result) || "expired".equals(result)) {
            return fail(1, "该请求已失效");
        }
        if (!"waiting".equals(result) && !"pending".equals(result)) {
            return fail(1, "该请求已处理");
        }
        String answer = req.param("flag", req.param("result", ""));
        boolean apply = "apply".equals(BackendData.text(message, "kind"));
        if ("refuse".equals(answer)) {
            message.addProperty("result", "refuse");
            return ok("已拒绝", null);
        }
        if (!"agree".equals(answer)) {
            return fail(1, "参数错误");
        }
        JsonObject team = team(BackendData.text(message, "teamId"));
        if (team == null || "disbandPending".equals(BackendData.text(team, "teamState"))) {
            message.addProperty("result", "invalid");
            return fail(1, "该团队已解散");
        }
        String joiner = apply ? BackendData.text(message, "senderId") : req.userId();
        if (!isMember(team, joiner)) {
            if (memberCount(team) >= maxMembers(team)) {
                return fail(1, "该团队成员已满");
            }
            addMember(team, joiner);
        }
        message.addProperty("result", apply ? "success" : "agree");
        return ok("已同意", null);
    }

    // ---- team schedule

    /** The slots of one day ("scheduleDate", yyyy-MM-dd), in period order. */
    JsonElement schedules(Request req) {
        String teamId = req.pathVar("teamId");
        if (team(teamId) == null) {
            return fail(1, "团队不存在");
        }
        String day = req.param("scheduleDate", "");
        List<JsonObject> slots = new ArrayList<>();
        for (JsonObject slot : data.where("teamSchedules", "teamId", teamId)) {
            if (day.equals(BackendData.text(slot, "scheduleDate"))) {
                slots.add(slot);
            }
        }
        slots.sort((a, b) -> BackendData.text(a, "period").compareTo(BackendData.text(b, "period")));
        return ok(slots);
    }

    /**
     * The team's scheduling delegation, or null when there is none. "active" tells the asker
     * whether they may set the schedule through it (the delegate, or the leader).
     */
    JsonElement authState(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        JsonObject auth = data.find("teamScheduleAuths", "teamId", req.pathVar("teamId"));
        if (auth == null) {
            return ok(null);
        }
        JsonObject view = auth.deepCopy();
        view.addProperty("active", req.userId().equals(BackendData.text(auth, "doctorId"))
                || req.userId().equals(BackendData.text(team, "adminDoctorId")));
        return ok(view);
    }

    /** The leader hands scheduling to a member ("doctorId"); it replaces an earlier delegation. */
    JsonElement authorize(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
            return fail(1, "只有团队创建者可以委托排班");
        }
        String doctorId = req.param("doctorId");
        if (!isMember(team, doctorId)) {
            return fail(1, "该医生不是团队成员");
        }
        removeAuthorization(req.pathVar("teamId"));
        JsonObject auth = new JsonObject();
        auth.addProperty("id", data.newId("ta-"));
        auth.addProperty("teamId", req.pathVar("teamId"));
        auth.addProperty("doctorId", doctorId);
        auth.addProperty("doctorName", BackendData.text(namedDoctor(doctorId), "name"));
        auth.addProperty("createDate", now());
        data.table("teamScheduleAuths").add(auth);
        JsonObject view = auth.deepCopy();
        view.addProperty("active", true);
        return ok("委托成功", view);
    }

    JsonElement cancelAuthorization(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
            return fail(1, "只有团队创建者可以取消委托");
        }
        if (!removeAuthorization(req.pathVar("teamId"))) {
            return fail(1, "当前没有排班委托");
        }
        return ok("已取消委托", null);
    }

    /** A new slot: {"scheduleDate", "period" "0".."3", "doctorsId": [member ids]}. */
    JsonElement createSchedule(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!maySchedule(team, req.userId())) {
            return fail(1, "您没有排班权限");
        }
        String day = req.param("scheduleDate", "");
        String period = req.param("period", "");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail(1, "请选择排班日期");
        }
        if (!period.matches("[0-3]")) {
            return fail(1, "请选择排班时间");
        }
        JsonArray doctors = doctorsOf(team, req.jsonObject().get("doctorsId"));
        if (doctors == null) {
            return fail(1, "请选择团队中的医生");
        }
        for (JsonObject slot : data.where("teamSchedules", "teamId", req.pathVar("teamId"))) {
            if (day.equals(BackendData.text(slot, "scheduleDate")) && period.equals(BackendData.text(slot, "period"))) {
                return fail(1, "该时间段已有排班");
            }
        }
        JsonObject slot = new JsonObject();
        slot.addProperty("id", data.newId("ts-"));
        slot.addProperty("teamId", req.pathVar("teamId"));
        slot.addProperty("scheduleDate", day);
        slot.addProperty("period", period);
        slot.addProperty("createDate", day + "T00:00:00");
        slot.add("doctors", doctors);
        slot.add("scheduleDoctor", namedDoctor(req.userId()));
        data.table("teamSchedules").add(slot);
        return ok("排班成功", slot);
    }

    /** New doctors of a slot: {"scheduleId", "doctorsId": [member ids]}. */
    JsonElement modifySchedule(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!maySchedule(team, req.userId())) {
            return fail(1, "您没有排班权限");
        }
        JsonObject slot = data.find("teamSchedules", "id", req.param("scheduleId"));
        if (slot == null || !req.pathVar("teamId").equals(BackendData.text(slot, "teamId"))) {
            return fail(1, "排班不存在");
        }
        JsonArray doctors = doctorsOf(team, req.jsonObject().get("doctorsId"));
        if (doctors == null) {
            return fail(1, "请选择团队中的医生");
        }
        slot.add("doctors", doctors);
        slot.add("scheduleDoctor", namedDoctor(req.userId()));
        return ok("修改成功", slot);
    }

    // ---- fee rates

    JsonElement rates(Request req) {
        if (team(req.pathVar("teamId")) == null) {
            return fail(1, "团队不存在");
        }
        return ok(data.where("teamRates", "teamId", req.pathVar("teamId")));
    }

    /** The leader sets one rate ("rateId", "rateValue" 0..100). */
    JsonElement modifyRate(Request req) {
        JsonObject team = team(req.pathVar("teamId"));
        if (team == null) {
            return fail(1, "团队不存在");
        }
        if (!req.userId().equals(BackendData.text(team, "adminDoctorId"))) {
            return fail(1, "只有团队创建者可以分配诊金");
        }
        int value;
        try {
            value = Integer.parseInt(req.param("rateValue", "").trim());
        } catch (NumberFormatException e) {
            return fail(1, "诊金比率应为0到100的整数");
        }
        if (value < 0 || value > 100) {
            return fail(1, "诊金比率应为0到100的整数");
        }
        for (JsonObject group : data.where("teamRates", "teamId", req.pathVar("teamId"))) {
            for (JsonElement fee : group.getAsJsonArray("entry")) {
                if (req.param("rateId", "").equals(BackendData.text(fee.getAsJsonObject(), "id"))) {
                    fee.getAsJsonObject().addProperty("rate", value);
                    return ok("修改成功", fee);
                }
            }
        }
        return fail(1, "费率不存在");
    }

    // ---- helpers

    private JsonObject team(String teamId) {
        return data.find("teams", "id", teamId);
    }

    private JsonObject doctor(String userId) {
        return data.find("doctors", "userId", userId);
    }

    /** An id list of a team row ("memberIds", "leavingIds"), added when the row has none. */
    private static JsonArray ids(JsonObject team, String field) {
        if (!team.has(field) || !team.get(field).isJsonArray()) {
            team.add(field, new JsonArray());
        }
        return team.getAsJsonArray(field);
    }

    private static boolean isMember(JsonObject team, String doctorId) {
        return doctorId != null && ids(team, "memberIds").contains(new JsonPrimitive(doctorId));
    }

    private static int memberCount(JsonObject team) {
        return ids(team, "memberIds").size();
    }

    private static int maxMembers(JsonObject team) {
        return team.has("maxMemberCount") ? team.get("maxMemberCount").getAsInt() : 20;
    }

    private static void addMember(JsonObject team, String doctorId) {
        ids(team, "memberIds").add(doctorId);
        team.addProperty("curMemberCount", memberCount(team));
    }

    private int typeFor(JsonObject team, String userId) {
        if (userId.equals(BackendData.text(team, "adminDoctorId"))) {
            return TYPE_CREATED;
        }
        if (isMember(team, userId)) {
            return TYPE_MEMBER;
        }
        for (JsonObject message : data.where("teamMessages", "senderId", userId)) {
            if ("apply".equals(BackendData.text(message, "kind"))
                    && BackendData.text(team, "id").equals(BackendData.text(message, "teamId"))
                    && "waiting".equals(BackendData.text(message, "result"))) {
                return TYPE_APPLIED;
            }
        }
        return !team.has("openState") || team.get("openState").getAsBoolean() ? TYPE_OPEN : TYPE_CLOSED;
    }

    /** The team as model TeamCreate reads it, with the member count and the asker's type. */
    private JsonObject teamView(JsonObject team, int type) {
        JsonObject view = team.deepCopy();
        view.addProperty("curMemberCount", memberCount(team));
        view.addProperty("type", type);
        if (BackendData.text(view, "teamState") == null) {
            view.addProperty("teamState", "normal");
        }
        return view;
    }

    private JsonObject message(String kind, JsonObject team, String senderId, String recipientId, String text) {
        JsonObject sender = doctor(senderId);
        JsonObject message = new JsonObject();
        message.addProperty("id", data.newId("tm-"));
        message.addProperty("kind", kind);
        message.addProperty("teamId", BackendData.text(team, "id"));
        message.addProperty("teamName", BackendData.text(team, "name"));
        message.addProperty("senderId", senderId);
        message.addProperty("senderName", sender == null ? senderId : BackendData.text(sender, "name"));
        message.addProperty("receiverId", recipientId);
        message.addProperty("message", text);
        message.addProperty("result", "apply".equals(kind) ? "waiting" : "pending");
        message.addProperty("createDate", now());
        data.table("teamMessages").add(message);
        return message;
    }

    /** The leader, or the doctor the leader has delegated scheduling to. */
    private boolean maySchedule(JsonObject team, String userId) {
        if (userId.equals(BackendData.text(team, "adminDoctorId"))) {
            return true;
        }
        JsonObject auth = data.find("teamScheduleAuths", "teamId", BackendData.text(team, "id"));
        return auth != null && userId.equals(BackendData.text(auth, "doctorId"));
    }

    /** [{id, name}] of the given member ids; null when the list is empty or names a non-member. */
    private JsonArray doctorsOf(JsonObject team, JsonElement ids) {
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return null;
        }
        JsonArray doctors = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!isMember(team, id.getAsString())) {
                return null;
            }
            doctors.add(namedDoctor(id.getAsString()));
        }
        return doctors;
    }

    private JsonObject namedDoctor(String userId) {
        JsonObject doctor = doctor(userId);
        JsonObject named = new JsonObject();
        named.addProperty("id", userId);
        named.addProperty("name", doctor == null ? userId : BackendData.text(doctor, "name"));
        return named;
    }

    private boolean removeAuthorization(String teamId) {
        boolean removed = false;
        for (Iterator<JsonObject> it = data.table("teamScheduleAuths").iterator(); it.hasNext(); ) {
            if (teamId.equals(BackendData.text(it.next(), "teamId"))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
}
