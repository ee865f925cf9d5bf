package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the diagnosis tests share: the screen as the chat opens it, popups, pickers, keypad, results. */
abstract class DiagnoseTestCase extends AppTestCase {

    /** Signs in and opens the diagnosis screen as the inquiry chat's 诊断 menu does. */
    protected DisgnoseActivity openFromChat() throws Exception {
        signIn();
        Intent intent = new Intent()
                .putExtra("businessId", "inq-3001").putExtra("userId", "p-2001").putExtra("name", "李明")
                .putExtra("userAge", 58).putExtra("userSex", "男").putExtra("businessType", "NetworkInquiry");
        final DisgnoseActivity screen = Robolectric.buildActivity(DisgnoseActivity.class, intent).setup().get();
        waitUntil("patient info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "男    58岁".equals(text(screen, R.id.tv_data));
            }
        });
        assertEquals("李明", text(screen, R.id.tv_name));
        return screen;
    }

    /** Adds one diagnosis through the add screen: header icon, type, 待查, disease, 保存. */
    protected void addDiagnosis(DisgnoseActivity screen, String type, String waitCheck, String disease) throws Exception {
        screen.findViewById(R.id.iv_head_right).performClick();
        AddDisgnoseActivity add = next(screen, AddDisgnoseActivity.class);
        click(add, R.id.ll_disgnose_type);
        pickInPopup(type);
        click(add, R.id.ll_yet_tobe_investigated);
        pickInPopup(waitCheck);
        chooseDisease(add, disease);
        add.findViewById(R.id.tv_head_right).performClick();
        returnResult(screen, add);
    }

    /** 疾病名称 → 选择疾病 → 搜索 → taps the disease; the name comes back to the add screen. */
    protected void chooseDisease(AddDisgnoseActivity add, String disease) throws Exception {
        click(add, R.id.ll_sickness_name);
        ChooseSicknessActivity choose = next(add, ChooseSicknessActivity.class);
        choose.findViewById(R.id.tv_head_right).performClick();
        SearchSicknessActivity search = next(choose, SearchSicknessActivity.class);
        tapRow((ListView) search.findViewById(R.id.lv_data), disease);
        returnResult(choose, search);
        returnResult(add, choose);
    }

    protected static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row with this text in the open bottom list popup (pop_list_layout). */
    protected static void pickInPopup(String option) {
        tapRow((ListView) latestPopup().getContentView().findViewById(R.id.lv_data), option);
    }

    /** Chooses this option in the open option picker and confirms. */
    protected static void pickOption(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapRow(find(dialog.getWindow().getDecorView(), ListView.class), option);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Sets the year of the open date picker (month and day stay today's) and confirms. */
    protected static void pickYear(int year) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker yearWheel = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        yearWheel.setValue(year);
        ViewGroup root = (ViewGroup) yearWheel.getParent().getParent();
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Types digits on the keypad of the open password popup. */
    protected static void enterPassword(String digits) {
        GridView keys = (GridView) latestPopup().getContentView().findViewById(R.id.gv_enter);
        for (char c : digits.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            keys.performItemClick(null, position, position);
        }
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static String dialogText(int id) {
        // the latest dialog may still be the loading one, which has no such text
        TextView view = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
