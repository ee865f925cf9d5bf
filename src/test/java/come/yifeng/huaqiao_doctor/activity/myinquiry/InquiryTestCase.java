package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Steps the inquiry-work tests share: list rows and the consult invitation dialog. */
public abstract class InquiryTestCase extends AppTestCase {

    /** Data rows of a list (a RefreshLayout may add a footer). */
    protected static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    protected void waitRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    protected static String rowText(ListView list, int row, int id) {
        View view = list.getChildAt(row + list.getHeaderViewsCount());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list of the consult chooser's page of this type, or null before the page shows. */
    public static ListView consultPage(InquiryConsultChooseActivity choose, Class<? extends Fragment> type) {
        for (Fragment page : choose.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                return (ListView) page.getView().findViewById(R.id.lv_manager);
            }
        }
        return null;
    }

    /** Taps a row, writes the invitation in the dialog that opens and sends it. */
    public static void invite(ListView list, int row, String info) {
        list.performItemClick(list.getChildAt(row), row, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_info)).setText(info);
        dialog.findViewById(R.id.tv_sure).performClick();
    }
}
