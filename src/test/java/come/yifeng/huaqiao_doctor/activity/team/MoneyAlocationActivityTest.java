/*
 * Tests the fee-split screen reached from the settings of a team the doctor has just created. The
 * test types rates into list rows and then reads the stored teamRates records back from backend
 * data to see which edits were saved. fee() returns the first entry of a named rate group.
 * enterRate() sets the text and then fires the field's focus-loss listener. One test checks that a
 * rate over 100 is refused while a valid one is saved. The other checks that an emptied field
 * leaves the stored rate as it was.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoneyAlocationActivityTest extends TeamTestCase {

    /**
     * Scans this team's teamRates records for the one whose name equals the group and returns the
     * first element of its entry array. If nothing matches, it fails with the group name instead
     * of returning null.
     */
    private JsonObject fee(String teamId, String group) {
        for (JsonObject rates : backend.data().where("teamRates", "teamId", teamId)) {
            if (group.equals(rates.get("name").getAsString())) {
                return rates.getAsJsonArray("entry").get(0).getAsJsonObject();
            }
        }
        throw new AssertionError(group);
    }

    /** Types a rate and leaves the field, as moving to another field does. */
    private static void enterRate(View row, String rate) {
        EditText edit = (EditText) row.findViewById(R.id.edt_rate);
        edit.setText(rate);
        // The listener is called directly with hasFocus false. The tests rely on this focus-loss
        // path to run the rate check and the save, so setText on its own would not drive the
        // screen.
        edit.getOnFocusChangeListener().onFocusChange(edit, false);
    }

    @Test
    public void theOwnerSplitsTheFeeAndRatesAboveAHundredAreRefused() throws Exception {
        TeamSettingActivity setting = ownTeam();
        String teamId = backend.data().find("teams", "name", "神经内科团队").get("id").getAsString();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_money_allocation).getVisibility());
        click(setting, R.id.tv_money_allocation);
        MoneyAlocationActivity money = next(setting, MoneyAlocationActivity.class);
        waitRows(money, R.id.lv_internet_ask, 1);
        waitRows(money, R.id.lv_home_doctor, 1);
        assertEquals("华侨医院", rowText(money, R.id.lv_internet_ask, 0, R.id.tv_name));
        assertEquals("100", rowText(money, R.id.lv_home_doctor, 0, R.id.edt_rate));

        enterRate(row(money, R.id.lv_internet_ask, 0), "101");
        waitForToast("诊金比率不能大于100%");
        // A refused 101 leaves the stored WenZhen rate at its earlier 100.
        assertEquals(100, fee(teamId, "WenZhen").get("rate").getAsInt());
        enterRate(row(money, R.id.lv_internet_ask, 0), "60");
        // The save happens asynchronously, so the test polls for the value. The HuiZhen check
        // after it shows that an edit in the lv_internet_ask list changes only the WenZhen group.
        waitUntil("rate stored", () -> fee(teamId, "WenZhen").get("rate").getAsInt() == 60);
        assertEquals(100, fee(teamId, "HuiZhen").get("rate").getAsInt());

        // Each tap on the header toggles the home-doctor list, first to GONE and then back to
        // VISIBLE.
        click(money, R.id.tv_home_doctor);
        assertEquals(View.GONE, money.findViewById(R.id.lv_home_doctor).getVisibility());
        click(money, R.id.tv_home_doctor);
        assertEquals(View.VISIBLE, money.findViewById(R.id.lv_home_doctor).getVisibility());
    }

    @Test
    public void anEmptiedRateIsNotSent() throws Exception {
        TeamSettingActivity setting = ownTeam();
        String teamId = backend.data().find("teams", "name", "神经内科团队").get("id").getAsString();
        click(setting, R.id.tv_money_allocation);
        MoneyAlocationActivity money = next(setting, MoneyAlocationActivity.class);
        waitRows(money, R.id.lv_internet_ask, 1);
        enterRate(row(money, R.id.lv_internet_ask, 0), "");
        // Read at once: after an empty entry, the stored rate is still 100.
        assertEquals(100, fee(teamId, "WenZhen").get("rate").getAsInt());
    }
}
