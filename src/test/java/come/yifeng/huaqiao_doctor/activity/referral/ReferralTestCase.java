/*
 * Helpers shared by the referral tests. They find a tab's fragment, tap and read rows of the apply
 * form, and run whole flows: picking a receiver, a slot and a patient, submitting a referral,
 * opening incoming referrals and accepting one. Form rows are used by position: 0 patient, 1 type,
 * 2 hospital, 3 department, 4 doctor, 5 time, 6 to 9 notes and 10 the apply button. The receiver
 * and slot pickers assume the caller has just tapped the matching form row, because each begins by
 * taking the screen that the caller started.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.RxRefTestCase;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.fragment.referral.ReferralApplyFragment;
import come.yifeng.huaqiao_doctor.fragment.referral.ReferralInFragment;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Referral steps the referral tests share, driven through the real screens. */
public abstract class ReferralTestCase extends RxRefTestCase {

    /**
     * Returns the first fragment of the type that already has a view, or null, so a fragment that
     * is added but not yet laid out is skipped.
     */
    private static <T extends Fragment> T page(FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    protected <T extends Fragment> T waitPage(FragmentActivity host, Class<T> type) throws Exception {
        // The null check on getFragments comes first because page iterates the list without one.
        // After the wait the fragment is looked up again.
        waitUntil(type.getSimpleName(), () -> host.getSupportFragmentManager().getFragments() != null && page(host, type) != null);
        return page(host, type);
    }

    protected ListView applyForm(ReferralActivity referrals) throws Exception {
        return (ListView) waitPage(referrals, ReferralApplyFragment.class).getView().findViewById(R.id.lv_referral);
    }

    protected static void tapField(ListView form, int row) {
        row(form, row).findViewById(R.id.tv_name).performClick();
    }

    protected static String field(ListView form, int row) {
        return rowText(form, row, R.id.tv_name);
    }

    /** The list position whose view with this id shows the text, once loaded. */
    protected int indexOf(ListView list, int id, String text) throws Exception {
        waitUntil(text, () -> find(list, id, text) >= 0);
        return find(list, id, text);
    }

    private static int find(ListView list, int id, String text) {
        // getCount includes footer views, so the loop stops before them and a loading footer is
        // never read as a row.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            if (text.equals(rowText(list, i, id))) {
                return i;
            }
        }
        // Returning -1 keeps the wait in indexOf going until the text shows.
        return -1;
    }

    /** Taps 泉州市第一医院 in the hospital list and returns its department screen. */
    protected DepartmentSearchActivity openDepartments(ReferralHospitalActivity hospitals) throws Exception {
        ListView list = (ListView) hospitals.findViewById(R.id.lv_manager);
        clickRow(list, indexOf(list, R.id.tv_name, "泉州市第一医院"));
        return next(hospitals, DepartmentSearchActivity.class);
    }

    /** Picks 泉州市第一医院 · 内科 · 呼吸内科 · 李医生 through the hospital, department and doctor screens. */
    protected void pickReceiver(FragmentActivity caller) throws Exception {
        // The caller must already have started the hospital screen by tapping form row 2.
        ReferralHospitalActivity hospitals = next(caller, ReferralHospitalActivity.class);
        DepartmentSearchActivity departments = openDepartments(hospitals);
        ListView big = (ListView) departments.findViewById(R.id.lv_data);
        clickRow(big, indexOf(big, R.id.tv_title, "内科"));
        // The first sub-department under 内科 is taken.
        clickRow((ListView) departments.findViewById(R.id.lv_data_second), 0);
        ReferralDoctorActivity doctors = next(departments, ReferralDoctorActivity.class);
        ListView doctorList = (ListView) doctors.findViewById(R.id.lv_data);
        clickRow(doctorList, indexOf(doctorList, R.id.tv_name, "李医生"));
        // Returns run from the innermost screen outward, so each result reaches the screen that
        // opened it.
        returnTo(departments, doctors);
        returnTo(hospitals, departments);
        returnTo(caller, hospitals);
    }

    /** Picks the first slot of a cell of the schedule grid and returns it to the caller. */
    protected void pickSlot(FragmentActivity caller, int cell) throws Exception {
        ReferralSchedulActivity schedule = next(caller, ReferralSchedulActivity.class);
        GridView grid = (GridView) schedule.findViewById(R.id.gv_list);
        // Waiting for 挂号 matters because a full cell opens no popup, and getLatestPopupWindow
        // would then give none or an earlier one.
        waitUntil("bookable cell", () -> "挂号".equals(rowText(grid, cell, R.id.tv_name)));
        clickRow(grid, cell);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((ListView) popup.getContentView().findViewById(R.id.lv_data), 0);
        // Confirming without a picked slot only toasts, so the row click above must come first.
        popup.getContentView().findViewById(R.id.tv_sure).performClick();
        returnTo(caller, schedule);
    }

    /** Fills the form: 李明 to 李医生 as an outpatient, tomorrow morning, with the four notes. */
    protected void fillForm(ReferralActivity referrals, ListView form) throws Exception {
        tapField(form, 0);
        ReferralPatientActivity patients = next(referrals, ReferralPatientActivity.class);
        ListView list = (ListView) patients.findViewById(R.id.lv_manager);
        clickRow(list, indexOf(list, R.id.tv_name, "李明"));
        returnTo(referrals, patients);
        tapField(form, 2);
        // The receiver is picked before the time field because the schedule screen shows the
        // chosen doctor's table.
        pickReceiver(referrals);
        tapField(form, 1);
        pick("门诊");
        tapField(form, 5);
        // Cell 11 sits beside the grid's 明天 label and gives the tomorrow-morning slot.
        pickSlot(referrals, 11);
        String[] notes = {"高血压3级", "需心内科进一步诊治", "请安排门诊", "口服降压药两周"};
        for (int i = 0; i < notes.length; i++) {
            ((EditText) row(form, 6 + i).findViewById(R.id.et_referral)).setText(notes[i]);
        }
    }

    /** The seeded doctor refers 李明 to 李医生 (account 13800000002) from the home screen. */
    protected void applyReferral(MainActivity home) throws Exception {
        ReferralActivity referrals = openEntry(home, "转诊", ReferralActivity.class);
        ListView form = applyForm(referrals);
        fillForm(referrals, form);
        // Row 10 holds the apply button, and the toast confirms that the submission went through.
        row(form, 10).findViewById(R.id.tv_apply).performClick();
        waitForToast("成功提交转诊申请");
    }

    /** The incoming referrals tab, once it holds this many rows. */
    protected ListView incoming(ReferralActivity referrals, int rows) throws Exception {
        ((ViewPager) referrals.findViewById(R.id.pager_info)).setCurrentItem(1);
        ListView list = (ListView) waitPage(referrals, ReferralInFragment.class).getView().findViewById(R.id.lv_referral);
        // Waiting for the count keeps a test from tapping a row before the tab's list arrives.
        waitRows(list, rows);
        return list;
    }

    /** The rows of a referral detail once its first row is filled. */
    protected ListView loaded(ReferralDetailActivity detail) throws Exception {
        ListView list = (ListView) detail.findViewById(R.id.lv_referral);
        // An empty patient name in row 0 means the detail is still loading.
        waitUntil("detail", () -> !rowText(list, 0, R.id.tv_name).isEmpty());
        return list;
    }

    /** The receiving doctor opens the first incoming referral and accepts it. */
    protected void acceptFirst(MainActivity home) throws Exception {
        ReferralActivity referrals = openEntry(home, "转诊", ReferralActivity.class);
        clickRow(incoming(referrals, 1), 0);
        ReferralDetailActivity detail = next(referrals, ReferralDetailActivity.class);
        // Row 8 of the detail carries the accept button.
        row(loaded(detail), 8).findViewById(R.id.tv_accept).performClick();
        waitForToast("处理成功");
        // Goes back to the referral screen so the caller can carry on from there.
        returnTo(referrals, detail);
    }
}
