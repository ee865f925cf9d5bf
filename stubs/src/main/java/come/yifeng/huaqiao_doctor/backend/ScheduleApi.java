// Stand-in for the clinic backend: the doctor's own schedule (我的排班) of the stand-in, seeded
// from /backend/schedule.json.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * The doctor's slots live in the shared table "schedules" (see ReferralApi) {id, doctorId,
 * serviceType, date yyyy-MM-dd'T'00:00:00, timeType, current_appointments, total_appointments};
 * a slot added here also has serviceTypeName, beginTime and endTime (HH:mm). The month view lists
 * one day's slots here (model ShceduleMonth); the week view reads the same rows through
 * GET /wenzhen-api/v1/schedule (ReferralApi, model ScheduleWeek).
 */
class ScheduleApi {
    private final BackendData data;

    private ScheduleApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/schedule.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ScheduleApi api = new ScheduleApi(s.data());
        s.post("/wenzhen-api/v1/doctor_assistant/schedule/add", true, api::add);
        s.get("/wenzhen-api/v1/doctor_assistant/schedule/{date}", true, api::day);
    }

    /**
     * A slot of the asker: service_type, schedulingDate (yyyy-MM-dd), timeType, beginTime and
     * endTime (HH:mm). It may not overlap another timed slot of the same day.
     */
    JsonElement add(Request req) {
        String date = req.param("schedulingDate", "");
        String begin = req.param("beginTime", "");
        String end = req.param("endTime", "");
        String serviceType = req.param("service_type", "DOCTOR_NETWORK_INQUIRY");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return fail(1, "请选择排班日期");
        }
        if (!begin.matches("\\d{2}:\\d{2}") || !end.matches("\\d{2}:\\d{2}") || begin.compareTo(end) >= 0) {
            return fail(1, "请选择正确的开始和结束时间");
        }
        for (JsonObject slot : slotsOf(req.userId(), date)) {
            String otherBegin = BackendData.text(slot, "beginTime");
            String otherEnd = BackendData.text(slot, "endTime");
            if (otherBegin != null && otherEnd != null && begin.compareTo(otherEnd) < 0 && otherBegin.compareTo(end) < 0) {
                return fail(1, "该时间段已有排班");
            }
        }
        JsonObject slot = new JsonObject();
        slot.addProperty("id", data.newId("sc-"));
        slot.addProperty("doctorId", req.userId());
        slot.addProperty("serviceType", serviceType);
        slot.addProperty("serviceTypeName", serviceName(serviceType));
        slot.addProperty("date", date + "T00:00:00");
        slot.addProperty("timeType", req.param("timeType", ""));
        slot.addProperty("beginTime", begin);
        slot.addProperty("endTime", end);
        slot.addProperty("current_appointments", 0);
        slot.addProperty("total_appointments", 0);
        data.table("schedules").add(slot);
        return ok("添加成功", slot);
    }

    /** The asker's slots of one day (yyyy-MM-dd), as the month view reads them. */
    JsonElement day(Request req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject slot : slotsOf(req.userId(), req.pathVar("date"))) {
            JsonObject row = new JsonObject();
            String type = BackendData.text(slot, "serviceType");
            String begin = BackendData.text(slot, "beginTime");
            row.addProperty("serviceType", type);
            row.addProperty("serviceTypeName", BackendData.text(slot, "serviceTypeName") != null
                    ? BackendData.text(slot, "serviceTypeName") : serviceName(type));
            row.addProperty("slot", begin != null ? begin + "~" + BackendData.text(slot, "endTime")
                    : periodName(BackendData.text(slot, "timeType")));
            rows.add(row);
        }
        return ok(rows);
    }

    /** A doctor's slots of one day, by begin time (untimed slots by period). */
    private List<JsonObject> slotsOf(String doctorId, String day) {
        List<JsonObject> slots = new ArrayList<>();
        for (JsonObject slot : data.where("schedules", "doctorId", doctorId)) {
            String date = BackendData.text(slot, "date");
            if (date != null && date.startsWith(day)) {
                slots.add(slot);
            }
        }
        slots.sort((a, b) -> order(a).compareTo(order(b)));
        return slots;
    }

    private static String order(JsonObject slot) {
        String begin = BackendData.text(slot, "beginTime");
        if (begin != null) {
            return begin;
        }
        String period = BackendData.text(slot, "timeType");
        return "Forenoon".equals(period) ? "08:00" : "Noontime".equals(period) ? "12:00"
                : "Afternoon".equals(period) ? "14:00" : "18:00";
    }

    private static String serviceName(String serviceType) {
        if ("DOCTOR_DROP_IN_INQUIRY".equals(serviceType)) {
            return "上门面诊";
        } else if ("DOCTOR_OUTPATIENT".equals(serviceType)) {
            return "门诊";
        } else if ("DOCTOR_HOSPITALIZE".equals(serviceType)) {
            return "住院";
        }
        return "网络问诊";
    }

    private static String periodName(String timeType) {
        return "Forenoon".equals(timeType) ? "上午" : "Noontime".equals(timeType) ? "中午"
                : "Afternoon".equals(timeType) ? "下午" : "晚上";
    }
}
