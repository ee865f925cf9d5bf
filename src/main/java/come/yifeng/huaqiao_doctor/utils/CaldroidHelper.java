package come.yifeng.huaqiao_doctor.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.Calendar;

/**
 * Builds the Caldroid month calendar that the screens show as a dialog under the tag
 * DIALOG_TAG.
 */
public class CaldroidHelper {
    private static final String DIALOG_TAG = "CALDROID_DIALOG_FRAGMENT";

    /**
     * A calendar opening on the current month that reports picks to listener. When the screen is
     * recreated (savedInstanceState set) while the calendar dialog was open, the FragmentManager
     * has brought that dialog back; it is reused and gets the new listener.
     */
    public static CaldroidFragment createCaldroidFragment(Bundle savedInstanceState, FragmentManager fragmentManager,
                                                          CaldroidListener listener) {
        if (savedInstanceState != null) {
            CaldroidFragment shown = (CaldroidFragment) fragmentManager.findFragmentByTag(DIALOG_TAG);
            if (shown != null) {
                shown.setCaldroidListener(listener);
                return shown;
            }
        }
        CaldroidFragment fragment = new CaldroidFragment();
        fragment.setCaldroidListener(listener);
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt(CaldroidFragment.MONTH, calendar.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, calendar.get(Calendar.YEAR));
        fragment.setArguments(args);
        return fragment;
    }
}
