/*
 * Covers adding and editing diagnoses through AddDisgnoseActivity. Saving with no disease is
 * refused. Tapping a row opens that row for editing with its type and disease filled in, and the
 * edit replaces only that row. The final send checks that the backend's diagnosis for inq-3001
 * holds both edited items in list order.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.widget.ListView;

import com.google.gson.JsonArray;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AddDisgnoseActivityTest extends DiagnoseTestCase {

    /**
     * The +1 skips the list's header child, so row 0 is the first diagnosis.
     */
    private static String row(ListView list, int row, int id) {
        return ((android.widget.TextView) list.getChildAt(row + 1).findViewById(id)).getText().toString();
    }

    @Test
    public void editsTheTappedDiagnosisOnly() throws Exception {
        DisgnoseActivity screen = openFromChat();
        // 保存 without a disease is refused and nothing comes back
        screen.findViewById(R.id.iv_head_right).performClick();
        AddDisgnoseActivity empty = next(screen, AddDisgnoseActivity.class);
        assertEquals("添加诊断", text(empty, R.id.tv_head_center));
        empty.findViewById(R.id.tv_head_right).performClick();
        waitForToast("请输入疾病名称");
        assertFalse(empty.isFinishing());

        addDiagnosis(screen, "主要诊断", "否", "牙周炎");
        addDiagnosis(screen, "其他诊断", "否", "牙痛");
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        // The list is measured and laid out by hand so that getChildAt returns row views.
        // Positions count the header, so position 2 is the second diagnosis, 牙痛.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(2), 2, 2);
        AddDisgnoseActivity edit = next(screen, AddDisgnoseActivity.class);
        assertEquals("编辑诊断", text(edit, R.id.tv_head_center));
        assertEquals("其他诊断", text(edit, R.id.tv_disgnose_type));
        assertEquals("牙痛", text(edit, R.id.tv_sickness_name));
        // Switches 待查 to 是, which the send stores as isWaitCheck "1".
        click(edit, R.id.ll_yet_tobe_investigated);
        pickInPopup("是");
        chooseDisease(edit, "牙髓炎");
        edit.findViewById(R.id.tv_head_right).performClick();
        returnResult(screen, edit);

        // the main diagnosis may keep its type when it is edited
        list.performItemClick(list.getChildAt(1), 1, 1);
        AddDisgnoseActivity main = next(screen, AddDisgnoseActivity.class);
        chooseDisease(main, "牙周病");
        main.findViewById(R.id.tv_head_right).performClick();
        returnResult(screen, main);

        // Laid out again so that the children show the rows after both edits.
        list.layout(0, 0, 1080, 1920);
        assertEquals("牙周病", row(list, 0, R.id.tv_name));
        assertEquals("主要诊断", row(list, 0, R.id.tv_title));
        assertEquals("牙髓炎", row(list, 1, R.id.tv_name));
        assertEquals("待查：是", row(list, 1, R.id.tv_data));

        // Choosing 否 for a repeat visit lets the send go ahead without a visit date.
        click(screen, R.id.linear_repeat);
        pickOption("否");
        click(screen, R.id.tv_add);
        enterPassword("123456");
        waitForToast("诊断已发送");
        JsonArray items = backend.data().where("diagnoses", "businessId", "inq-3001").get(0).getAsJsonArray("diagnosisItems");
        // Two items show that the edits changed rows in place and did not add new ones.
        assertEquals(2, items.size());
        assertEquals("牙周病", BackendData.text(items.get(0).getAsJsonObject(), "diseaseName"));
        assertEquals("牙髓炎", BackendData.text(items.get(1).getAsJsonObject(), "diseaseName"));
        assertEquals("1", BackendData.text(items.get(1).getAsJsonObject(), "isWaitCheck"));
    }
}
