package come.yifeng.huaqiao_doctor.activity.manager;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ManagerWarnParameterActivityTest extends SignManTestCase {

    @Test
    public void changesAClientsThresholdsAndSavesThem() throws Exception {
        // a threshold the server gives as a decimal number is shown and sent as a whole number
        threshold("17", "URGENT").getAsJsonObject("data").addProperty("threshold", 4.0);
        ManagerIndexActivity index = openManagerMenu(signIn(), "指标值设置", ManagerIndexActivity.class);
        ListView clients = (ListView) index.findViewById(R.id.lv_index);
        waitForRows(clients, 3);
        row(clients, 0).findViewById(R.id.tv_warn_setting).performClick();
        ManagerWarnParameterActivity settings = next(index, ManagerWarnParameterActivity.class);
        waitUntil("thresholds", () -> "180".equals(text(settings, R.id.sp_sbp_max)));
        assertEquals("4", text(settings, R.id.sp_heartrate_over));
        assertEquals("37.4", text(settings, R.id.sp_temperature_max_att));
        assertEquals("2.8", text(settings, R.id.sp_sugar_min));

        // a maximum not above its minimum is refused
        click(settings, R.id.sp_heartrate_max);
        pickOption("40");
        waitForToast("最大值必须大于最小值");
        assertEquals("150", text(settings, R.id.sp_heartrate_max));

        click(settings, R.id.sp_heartrate_max);
        pickOption("160");
        click(settings, R.id.sp_overproof_att);
        pickOption("5");
        click(settings, R.id.sp_temperature_max_att);
        pickOption("37.6");
        assertEquals("160", text(settings, R.id.sp_heartrate_max));

        click(settings, R.id.tv_head_right);
        waitForToast("设置完成");
        assertTrue(settings.isFinishing());
        assertEquals("160", field(threshold("17", "URGENT").getAsJsonObject("data"), "maxValue"));
        assertEquals("4", field(threshold("17", "URGENT").getAsJsonObject("data"), "threshold"));
        assertEquals("5", field(threshold("18", "FOCUS").getAsJsonObject("data"), "threshold"));
        assertEquals("37.6", field(threshold("23", "FOCUS").getAsJsonObject("data"), "maxValue"));
        assertEquals(10, backend.data().where("warnParameters", "userId", "p-2001").size());
    }

    @Test
    public void aMinimumAboveItsMaximumIsRefusedByTheServer() throws Exception {
        ManagerIndexActivity index = openManagerMenu(signIn(), "指标值设置", ManagerIndexActivity.class);
        ListView clients = (ListView) index.findViewById(R.id.lv_index);
        waitForRows(clients, 3);
        row(clients, 0).findViewById(R.id.tv_warn_setting).performClick();
        ManagerWarnParameterActivity settings = next(index, ManagerWarnParameterActivity.class);
        waitUntil("thresholds", () -> "150".equals(text(settings, R.id.sp_heartrate_max)));
        // a minimum is taken as picked, above the maximum too
        click(settings, R.id.sp_heartrate_min);
        pickOption("160");
        assertEquals("160", text(settings, R.id.sp_heartrate_min));
        click(settings, R.id.tv_head_right);
        waitForToast("参数格式、数值、@valid不合法");
        assertEquals(false, settings.isFinishing());
        assertEquals("40", field(threshold("17", "URGENT").getAsJsonObject("data"), "minValue"));
    }

    private JsonObject threshold(String sensorType, String type) {
        for (JsonObject p : backend.data().where("warnParameters", "userId", "p-2001")) {
            if (sensorType.equals(field(p, "sensorType")) && type.equals(field(p, "type"))) {
                return p;
            }
        }
        throw new AssertionError("no threshold " + sensorType + " " + type);
    }
}
