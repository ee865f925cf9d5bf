/*
 * Opens the visit-file screen from the signed-in home entry and checks its header and both image
 * grids. For each grid, case and report, it expects ten items. It then builds the first cell
 * through the adapter to confirm that the cell layout carries an image view.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.view.View;
import android.widget.GridView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SignClientSeeDoctorFileActivity1Test extends SignManTestCase {

    @Test
    public void showsTheCaseAndReportImageGrids() throws Exception {
        SignClientSeeDoctorFileActivity1 files = openEntry(signIn(), "就诊档案", SignClientSeeDoctorFileActivity1.class);
        assertEquals("就诊档案", text(files, R.id.tv_head_center));
        for (int id : new int[]{R.id.gv_case, R.id.gv_report}) {
            GridView grid = (GridView) files.findViewById(id);
            assertEquals(10, grid.getCount());
            // Passing a null convert view makes the adapter produce a new cell for the check.
            View cell = grid.getAdapter().getView(0, null, grid);
            assertNotNull(cell.findViewById(R.id.iv_data));
        }
    }
}
