/*
 * Shows a time text that starts at the current time in "yyyy-MM-dd HH:mm" and lets the user
 * replace it. Tapping the text opens a date picker limited to 2008 through the current year, then
 * a time picker. Both pickers are preset to the current moment. The combined value is accepted
 * only if it is not later than the moment of the tap; otherwise a toast is shown and the text is
 * left as it was.
 */
package come.yifeng.huaqiao_doctor.fragment.consult;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.MyTimePicker;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ValidFragment")
public class FollowUpAttentionFragment extends BaseFragment {

    /**
     * Inflated only once and reused when the view is created again.
     */
    private View rootView;

    private TextView dateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.order_consultation_fragment, container, false);
        }
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        dateText = (TextView) rootView.findViewById(R.id.tv_time);
    }

    private void initData() {
        dateText.setText(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
        dateText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The date picker is preset to today, and picking a date opens the time picker.
                DatePicker picker = new DatePicker(getActivity(), 0);
                picker.setRange(2008, Integer.parseInt(DateUtils.getCurrentYear()));
                final Calendar cal = Calendar.getInstance();
                // Taken when the text is tapped, so the later check compares against this moment,
                // not the moment the time is picked.
                final long date = System.currentTimeMillis();
                final String minute = DateUtils.formatDate(new Date(date), "mm");

                // Calendar.MONTH counts from 0, so 1 is added to give the picker's month number.
                picker.setSelectedItem(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(final String year, final String month, final String day) {
                        MyTimePicker timePicker = new MyTimePicker(getActivity(), 0);
                        timePicker.setTopLineVisible(false);
                        // The hour comes from the calendar and the minute from the tap moment
                        // formatted as "mm", so both show the current time.
                        timePicker.setSelectedItem(
                                String.valueOf(cal.get(Calendar.HOUR_OF_DAY)), minute);
                        timePicker.setOnTimePickListener(new MyTimePicker.OnTimePickListener() {
                            @Override
                            public void onTimePicked(String hour, String min) {
                                // 单位数的分钟按 00 处理
                                if (min.length() == 1) {
                                    min = "00";
                                }
                                // The parts are joined in the same pattern that the next line
                                // parses.
                                String str = year + "-" + month + "-" + day + " " + hour + ":" + min;
                                // A time later than the tap moment is rejected with a toast; a
                                // time equal to it or earlier is written into the text.
                                if (DateUtils.parseDate(str, "yyyy-MM-dd HH:mm").getTime() > date) {
                                    ToastUtils.showToastResource(R.string.msg_choose_date_true,
                                            1000);
                                } else {
                                    dateText.setText(str);
                                }
                            }
                        });
                        timePicker.show();
                    }
                });
                picker.show();
            }
        });
    }
}
