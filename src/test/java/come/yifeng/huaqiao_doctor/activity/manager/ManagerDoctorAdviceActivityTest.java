/*
 * Opens a sent advice from the first record page and checks the detail screen. Each filled section
 * shows its heading before its text, an empty sportAdvice hides the sport icon, and the signature
 * line carries the doctor's name and today's date.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.fragment.advice.FocusAdviceFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ManagerDoctorAdviceActivityTest extends SignManTestCase {

    @Test
    public void showsASentAdviceWithTheSectionsItHas() throws Exception {
        // Blanking sportAdvice on adv-103 is what makes iv_sport GONE while iv_diet, whose text is
        // present, stays VISIBLE.
        backend.data().find("healthAdvices", "id", "adv-103").addProperty("sportAdvice", "");
        ManagerAdviceRecordActivity record = openEntry(signIn(), "建议记录", ManagerAdviceRecordActivity.class);
        ListView list = (ListView) page(record, FocusAdviceFragment.class, null, null).findViewById(R.id.lv_data);
        waitForRows(list, 1);
        clickRow(list, 0);
        ManagerDoctorAdviceActivity detail = next(record, ManagerDoctorAdviceActivity.class);

        assertEquals("李明", text(detail, R.id.tv_name));
        assertEquals("男 58岁", text(detail, R.id.tv_data));
        assertEquals("血压控制欠佳", text(detail, R.id.tv_warn));
        // A heading and its text are joined by a newline in one view.
        assertEquals("饮食建议：\n低盐饮食，每日食盐不超过6克", text(detail, R.id.tv_diet));
        assertEquals("注意事项：\n按时服用降压药，每日早晚测量血压", text(detail, R.id.tv_attention));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_diet).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_sport).getVisibility());
        // The issue date is today's, in yyyy年MM月dd日 format.
        assertEquals("医生签名：张医生\n签发时间：" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
                text(detail, R.id.tv_doctor_name));
    }
}
