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
 * Table "doctorSchedules": slots stored per doctor {id, doctorId, schedulingDate, timeType,
 * beginTime, endTime, serviceType, serviceTypeName}, listed by day (month view, model
 * ShceduleMonth) and by week (week view, model ScheduleWeek).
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
        s.get("/wenzhen-api/v1/schedule", true, api::week);
    }

    /**
     * A slot of the asker: service_type, schedulingDate (yyyy-MM-dd), timeType, beginTime and
     * endTime (HH:mm). It may not overlap another slot of the same day.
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
        for (JsonObject slot : slotsOf(req.userId(), date, date)) {
            if (begin.compareTo(BackendData.text(slot, "endTime")) < 0
                    && BackendData.text(slot, "beginTime").compareTo(end) < 0) {
                return fail(1, "该时间段已有排班");
            }
        }
        JsonObject slot = new JsonObject();
        slot.addProperty("id", data.newId("sc-"));
        slot.addProperty("doctorId", req.userId());
        slot.addProperty("schedulingDate", date);
        slot.addProperty("timeType", req.param("timeType", ""));
        slot.addProperty("beginTime", begin);
        slot.addProperty("endTime", end);
        slot.addProperty("serviceType", serviceType);
        slot.addProperty("serviceTypeName", "DOCTOR_DROP_IN_INQUIRY".equals(serviceType) ? "上门面诊" : "网络问诊");
        data.table("doctorSchedules").add(slot);
        return ok("添加成功", slot);
    }

    /** The asker's slots of one day, as the month view reads them (model ShceduleMonth). */
    JsonElement day(Request req) {
        String date = req.pathVar("date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject slot : slotsOf(req.userId(), date, date)) {
            JsonObject row = new JsonObject();
            row.addProperty("serviceType", BackendData.text(slot, "serviceType"));
            row.addProperty("serviceTypeName", BackendData.text(slot, "serviceTypeName"));
            row.addProperty("slot", BackendData.text(slot, "beginTime") + "~" + BackendData.text(slot, "endTime"));
            rows.add(row);
        }
        return ok(rows);
    }

    /**
     * The slots of "filter.doctorId" (the asker when absent) from "startTime" to "endTime"
     * (yyyy-MM-dd HH:mm:ss; days are compared), as the week view reads them.
     */
    JsonElement week(Request req) {
        String doctorId = req.param("filter.doctorId", req.userId());
        String start = req.param("startTime", "");
        String end = req.param("endTime", "");
        if (start.length() < 10 || end.length() < 10) {
            return fail(1, "请选择时间范围");
        }
        return ok(slotsOf(doctorId, start.substring(0, 10), end.substring(0, 10)));
    }

    /** A doctor's slots from one day to another (both included), by day and begin time. */
    private List<JsonObject> slotsOf(String doctorId, String from, String to) {
        List<JsonObject> slots = new ArrayList<>();
        for (JsonObject slot : data.where("doctorSchedules", "doctorId", doctorId)) {
            String date = BackendData.text(slot, "schedulingDate");
            if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                slots.add(slot);
            }
        }
        slots.sort((a, b) -> (BackendData.text(a, "schedulingDate") + BackendData.text(a, "beginTime"))
                .compareTo(BackendData.text(b, "schedulingDate") + BackendData.text(b, "beginTime")));
        return slots;
    }
}
