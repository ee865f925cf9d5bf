/*
 * Checks that the 添加医嘱 screen offers three choices and that each opens the right screen. Common
 * sets go to the set list; exams and labs open the order form with type 06 or 05, an empty id and
 * a matching title.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AddDoctorPrescriptionActivityTest extends OrderTestCase {

    @Test
    public void offersCommonSetsExamsAndLabs() throws Exception {
        openOrders();
        AddDoctorPrescriptionActivity add = openAdd();
        assertEquals("添加医嘱", text(add, R.id.tv_head_center));
        ListView rows = (ListView) add.findViewById(R.id.lv_data);
        assertEquals(3, rows.getCount());
        assertEquals("常用组套", rowText(rows, 0, R.id.tv_name));

        DoctorPrescriptionDetailSettingActivity exam = addRow(add, 1, DoctorPrescriptionDetailSettingActivity.class);
        assertEquals("06", exam.getIntent().getSerializableExtra("type"));
        // A form started from this screen gets an empty id, whereas one opened from a set gets the
        // set's id (vs-502 in the sets test).
        assertEquals("", exam.getIntent().getSerializableExtra("id"));
        assertEquals("检查", text(exam, R.id.tv_head_center));
        DoctorPrescriptionDetailSettingActivity lab = addRow(add, 2, DoctorPrescriptionDetailSettingActivity.class);
        assertEquals("05", lab.getIntent().getSerializableExtra("type"));
        assertEquals("检验", text(lab, R.id.tv_head_center));
        // Row 0 only has to open the set list; its contents are checked in
        // CommonParamActivityTest.
        addRow(add, 0, CommonParamActivity.class);
    }
}
