/*
 * Checks the client detail list. Its header, at position -1, shows the name with sex and age.
 * Below it come eight rows, with the reply's medical cards placed first in reverse order ahead of
 * the fixed information rows.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ManagercustomerdetailActivityTest extends SignManTestCase {

    @Test
    public void showsTheClientWithTheirMedicalCardsFirst() throws Exception {
        ManagerBasicInfoActivity info = openClient(0);
        click(info, R.id.tv_persondetailinfo);
        ListView rows = (ListView) next(info, ManagercustomerdetailActivity.class).findViewById(R.id.lv_data);
        // the list's header (position -1) names the client
        assertEquals("李明\n男 58岁", rowText(rows, -1, R.id.tv_name));
        // Eight rows are two cards plus the fixed rows.
        waitForRows(rows, 8);
        // cards are put above the fixed rows, the last card of the reply first
        assertEquals("RM20010002", rowText(rows, 0, R.id.tv_name));
        assertEquals("市第一医院", rowText(rows, 0, R.id.tv_type));
        assertEquals("HQ20010001", rowText(rows, 1, R.id.tv_name));
        // The second card hides its title but keeps the title's space, and its card type label
        // uses the shape_blue_round3 background.
        assertEquals(View.INVISIBLE, row(rows, 1).findViewById(R.id.tv_title).getVisibility());
        assertEquals(R.drawable.shape_blue_round3, shadowOf(row(rows, 1).findViewById(R.id.tv_type).getBackground()).getCreatedFromResId());
        // Row 2, the first fixed row, has a title and no type label.
        assertEquals("住       址：", rowText(rows, 2, R.id.tv_title));
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.tv_type).getVisibility());
    }
}
