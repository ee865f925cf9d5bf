package come.yifeng.huaqiao_doctor.activity.manager;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ManagerWarnParameterActivityTest extends SignManTestCase {

    @Test
    public void changesAClientsThresholdsAndSavesThem() throws Exception {
        // a threshold the server gives as a decimal number is shown and sent as a whole number
        data("17", "URGENT").addProperty("threshold", 4.0);
        ManagerWarnParameterActivity settings = openSettings();
        assertEquals("患者：李明", text(settings, R.id.tv_name));
        // the screen's defaults may already match the wait in openSettings: wait for the reply's value
        waitUntil("the stored threshold", () -> "4".equals(text(settings, R.id.sp_heartrate_over)));
        assertEquals("37.4", text(settings, R.id.sp_temperature_max_att));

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
        click(settings, R.id.tv_head_right);
        waitForToast("设置完成");
        assertTrue(settings.isFinishing());
        assertEquals("160", field(data("17", "URGENT"), "maxValue"));
        assertEquals("4", field(data("17", "URGENT"), "threshold"));
        assertEquals("5", field(data("18", "FOCUS"), "threshold"));
        assertEquals("37.6", field(data("23", "FOCUS"), "maxValue"));
    }

    @Test
    public void aMinimumAboveItsMaximumIsRefused() throws Exception {
        ManagerWarnParameterActivity settings = openSettings();
        // a minimum not below its maximum is refused, as a maximum is
        click(settings, R.id.sp_heartrate_min);
        pickOption("160");
        waitForToast("最大值必须大于最小值");
        assertEquals("40", text(settings, R.id.sp_heartrate_min));
        assertFalse(settings.isFinishing());
        assertEquals("40", field(data("17", "URGENT"), "minValue"));
    }

    /** Opens the settings of 李明 from 指标值设置, once loaded. */
    private ManagerWarnParameterActivity openSettings() throws Exception {
        ManagerIndexActivity index = openManagerMenu(signIn(), "指标值设置", ManagerIndexActivity.class);
        ListView clients = (ListView) index.findViewById(R.id.lv_index);
        waitForRows(clients, 3);
        row(clients, 0).findViewById(R.id.tv_warn_setting).performClick();
        ManagerWarnParameterActivity settings = next(index, ManagerWarnParameterActivity.class);
        waitUntil("thresholds", () -> "180".equals(text(settings, R.id.sp_sbp_max)));
        return settings;
    }

    /** The stored values of one of 李明's threshold sets. */
    private JsonObject data(String sensorType, String type) {
        for (JsonObject p : backend.data().where("warnParameters", "userId", "p-2001")) {
            if (sensorType.equals(field(p, "sensorType")) && type.equals(field(p, "type"))) {
                return p.getAsJsonObject("data");
            }
        }
        throw new AssertionError("no threshold " + sensorType + " " + type);
    }
}
