/*
 * Shows a drop-down list of schedules below an anchor view, one single-choice row per Schedule
 * with its day and its booked and total appointments. The constructor first clears every
 * schedule's check flag, and a row tap then sets the flag on the tapped schedule only, so the
 * caller's own list records the choice. The caller attaches its confirm action with
 * setOnSureClickListener and opens the popup with show(); cancel only dismisses it.
 */
package come.yifeng.huaqiao_doctor.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.Schedule;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the reception slots of one cell of the schedule grid, below the cell. Tapping a slot
 * checks it (and only it); the sure button hands over to the caller, which reads the checked
 * slot. The layout holds the ListView lv_data and the buttons tv_sure and tv_cancel.
 */
public class SchedulePopup extends PopupWindow {

    private View anchor;
    private View sureView;

    public SchedulePopup(Activity activity, int layoutRes, final List<Schedule> schedules, View anchor) {
        // Focusable (the last argument is true) and as wide as the parent; the height wraps the
        // list.
        super(activity.getLayoutInflater().inflate(layoutRes, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        // With a background set and outside touches on, a tap outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);

        List<String> rows = new ArrayList<>();
        for (Schedule schedule : schedules) {
            schedule.setCheck(false);
            // Each row is the date cut to its day part, then 已约 and current/total, such as
            // "已约3/10"; rows are built in list order, so a row's position is its schedule's index.
            rows.add(DateUtils.convertFormat(schedule.getDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")
                    + "  已约" + schedule.getCurrent_appointments() + "/" + schedule.getTotal_appointments());
        }
        ListView listView = (ListView) getContentView().findViewById(R.id.lv_data);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unchecks every other schedule, so at most one flag is true after any tap.
                for (int i = 0; i < schedules.size(); i++) {
                    schedules.get(i).setCheck(i == position);
                }
            }
        });

        sureView = getContentView().findViewById(R.id.tv_sure);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Until this is called, the sure button does nothing; nothing here dismisses the popup, so the
     * listener must do so if it should close.
     */
    public void setOnSureClickListener(View.OnClickListener listener) {
        sureView.setOnClickListener(listener);
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
