// Stand-in for the clinic backend: the medical-order (prescription) endpoints of the stand-in.
package come.yifeng.huaqiao_doctor.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static come.yifeng.huaqiao_doctor.backend.BackendServer.fail;
import static come.yifeng.huaqiao_doctor.backend.BackendServer.ok;

/**
 * Seeded from /backend/prescription.json:
 * <ul>
 * <li>"orderItems": projects {itemId, typeId ("06" exam, "05" lab), itemName, price, quantity,
 * flows [{organId, organName}] (the departments that carry it out, the first is the default)};</li>
 * <li>"orderSets": common order sets {viewOrderId, typeId, orderName, itemIds [...]};</li>
 * <li>"orderAssists": exam sites {assistId, assistName}; "orderAssistTypes": lab specimen types
 * {assistTypeId, assistTypeName}.</li>
 * </ul>
 * Saved orders go to "medicalOrders": {id, patientGroupId, patientUserId, doctorId, reason,
 * dictOrdId, executeDate, checkObjectId, flows, createTime}, one row per order. The doctor's
 * medical-order password is the "medicalOrderPassword" (md5) of the "doctors" row.
 */
class PrescriptionApi {
    static final int ERR_PASSWORD = 11;
    static final int ERR_ORDER = 12;

    private final BackendData data;

    private PrescriptionApi(BackendData data) {
        this.data = data;
    }

    static void register(BackendServer s) {
        try {
            s.data().load("/backend/prescription.json");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PrescriptionApi api = new PrescriptionApi(s.data());
        s.post("/wenzhen-api/v1/doctor/verify/medicalOrderPassword", true, api::verifyPassword);
        s.get("/wenzhen-api/v1/view/viewComOrder/list", true, api::orderSets);
        s.get("/wenzhen-api/v1/view/viewComOrder/itemList", true, api::items);
        s.get("/wenzhen-api/v1/view/viewComOrder/detail/{id}", true, api::orderSetDetail);
        s.get("/wenzhen-api/v1/view/viewComOrder/itemDetail", true, api::itemDetail);
        s.get("/wenzhen-api/v1/view/viewComOrder/assistList", true, api::assists);
        s.get("/wenzhen-api/v1/view/viewComOrder/assistTypeList", true, api::assistTypes);
        s.post("/wenzhen-api/v1/view/viewComOrder/saveOrder", true, api::saveOrder);
    }

    /** form password (md5): true when it is the signed-in doctor's medical-order password. */
    JsonElement verifyPassword(Request req) {
        JsonObject doctor = data.find("doctors", "userId", req.userId());
        String stored = doctor == null ? null : BackendData.text(doctor, "medicalOrderPassword");
        if (stored == null || stored.isEmpty()) {
            return fail(ERR_PASSWORD, "尚未设置医嘱密码");
        }
        if (!stored.equalsIgnoreCase(req.param("password", ""))) {
            return fail(ERR_PASSWORD, "医嘱密码错误");
        }
        return ok(true);
    }

    /** The common sets of a type (typeId), whose name holds orderName when given; paged. */
    JsonElement orderSets(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject set : data.where("orderSets", "typeId", req.param("typeId"))) {
            if (contains(BackendData.text(set, "orderName"), req.param("orderName"))) {
                JsonObject row = new JsonObject();
                row.add("viewOrderId", set.get("viewOrderId"));
                row.add("orderName", set.get("orderName"));
                found.add(row);
            }
        }
        return ok(req.page(found));
    }

    /** The projects of a type (typeId), whose name holds itemName when given; paged. */
    JsonElement items(Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : data.where("orderItems", "typeId", req.param("typeId"))) {
            if (contains(BackendData.text(item, "itemName"), req.param("itemName"))) {
                JsonObject row = new JsonObject();
                row.add("itemId", item.get("itemId"));
                row.add("itemName", item.get("itemName"));
                found.add(row);
            }
        }
        return ok(req.page(found));
    }

    /**
     * A common set with its items, total and the assists of its type. Each item's dictOrdId is the
     * department that carries it out in this set (its default department), as the order's flow
     * takes it from there.
     */
    JsonElement orderSetDetail(Request req) {
        JsonObject set = data.find("orderSets", "viewOrderId", req.pathVar("id"));
        if (set == null) {
            return fail(ERR_ORDER, "组套不存在");
        }
        JsonArray items = new JsonArray();
        float total = 0;
        for (JsonElement id : set.getAsJsonArray("itemIds")) {
            JsonObject item = data.find("orderItems", "itemId", id.getAsString());
            if (item == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("itemId", item.get("itemId"));
            row.add("itemName", item.get("itemName"));
            row.add("price", item.get("price"));
            row.add("quantity", item.get("quantity"));
            JsonArray flows = item.getAsJsonArray("flows");
            row.add("dictOrdId", flows.size() > 0 ? flows.get(0).getAsJsonObject().get("organId") : null);
            row.add("viewComItemFlow", flows);
            items.add(row);
            total += item.get("price").getAsFloat() * item.get("quantity").getAsInt();
        }
        JsonObject detail = new JsonObject();
        detail.add("viewOrderId", set.get("viewOrderId"));
        detail.add("orderName", set.get("orderName"));
        detail.addProperty("totalPrice", total);
        detail.add("items", items);
        detail.add("orderAssists", assistsOf(BackendData.text(set, "typeId")));
        return ok(detail);
    }

    /** One project: count, unit price, amount and its departments (itemId). */
    JsonElement itemDetail(Request req) {
        JsonObject item = data.find("orderItems", "itemId", req.param("itemId"));
        if (item == null) {
            return fail(ERR_ORDER, "项目不存在");
        }
        JsonObject detail = new JsonObject();
        detail.add("itemId", item.get("itemId"));
        detail.add("itemName", item.get("itemName"));
        detail.add("quantity", item.get("quantity"));
        detail.add("price", item.get("price"));
        detail.addProperty("money", item.get("price").getAsFloat() * item.get("quantity").getAsInt());
        detail.add("viewComItemFlow", item.get("flows"));
        return ok(detail);
    }

    /** The exam sites (typeId "06"). */
    JsonElement assists(Request req) {
        return ok(assistsOf(req.param("typeId")));
    }

    /** The lab specimen types (typeId "05"). */
    JsonElement assistTypes(Request req) {
        return ok(assistsOf(req.param("typeId")));
    }

    private JsonArray assistsOf(String typeId) {
        JsonArray list = new JsonArray();
        for (JsonObject row : data.table("06".equals(typeId) ? "orderAssists" : "05".equals(typeId) ? "orderAssistTypes" : "")) {
            list.add(row);
        }
        return list;
    }

    /**
     * query patientGroupId (the inquiry group of the patient), JSON body: the list of orders. Each
     * order is stored for the group's patient.
     */
    JsonElement saveOrder(Request req) {
        String groupId = req.param("patientGroupId");
        JsonObject inquiry = data.find("inquiries", "easemobGroupId", groupId);
        if (inquiry == null) {
            return fail(ERR_ORDER, "未找到该患者的问诊");
        }
        if (req.json() == null || !req.json().isJsonArray() || req.json().getAsJsonArray().size() == 0) {
            return fail(ERR_ORDER, "请添加医嘱");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(new Date());
        JsonArray ids = new JsonArray();
        for (JsonElement e : req.json().getAsJsonArray()) {
            JsonObject order = e.getAsJsonObject().deepCopy();
            String id = data.newId("mo-");
            order.addProperty("id", id);
            order.addProperty("patientGroupId", groupId);
            order.add("patientUserId", inquiry.get("userId"));
            if (BackendData.text(order, "doctorId") == null || BackendData.text(order, "doctorId").isEmpty()) {
                order.addProperty("doctorId", req.userId());
            }
            order.addProperty("createTime", now);
            data.table("medicalOrders").add(order);
            ids.add(id);
        }
        JsonObject result = new JsonObject();
        result.addProperty("patientGroupId", groupId);
        result.add("orderIds", ids);
        return ok("开医嘱成功", result);
    }

    /** True when no filter is given or the text holds it. */
    static boolean contains(String text, String filter) {
        return filter == null || filter.isEmpty() || (text != null && text.contains(filter));
    }
}
