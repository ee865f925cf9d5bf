/*
 * Shows TelepathyReport entries as rows with a title built from the report's end date and separate
 * begin and end timestamps, reusing rows through a tagged holder. All three texts come from
 * DateUtils.formatDate, which turns the stored yyyy-MM-dd'T'HH:mm:ss strings into shorter display
 * forms.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TelepathyReport;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * 测量报告
 */
public class TelepathyReportAdapter extends BaseAdapter {

    private List<TelepathyReport> reports;
    private Activity activity;
    private LayoutInflater inflater;

    public TelepathyReportAdapter(List<TelepathyReport> telepathyReports, Activity activity) {
        this.reports = telepathyReports;
        this.activity = activity;
        // Made once from the activity and reused for every new row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return reports == null ? 0 : reports.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the TelepathyReport.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TelepathyViewHolder telepathyViewHolder;
        if (convertView == null) {
            telepathyViewHolder = new TelepathyViewHolder();
            convertView = inflater.inflate(R.layout.guanxin_record_item, null);
            telepathyViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            telepathyViewHolder.beginView = (TextView) convertView.findViewById(R.id.tv_begin);
            telepathyViewHolder.endView = (TextView) convertView.findViewById(R.id.tv_end);
            convertView.setTag(telepathyViewHolder);
        } else {
            telepathyViewHolder = (TelepathyViewHolder) convertView.getTag();
        }
        TelepathyReport telepathyReport = reports.get(position);
        // The title uses the end date in a month-day form followed by a fixed suffix, so reports
        // ending on the same day get the same title.
        telepathyViewHolder.titleView.setText(DateUtils.formatDate(telepathyReport.getEndDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM月dd日") + "测量报告");
        // Begin reads getBeginTime while end reads getEndDate, and both are shown as month-day
        // plus time with seconds.
        telepathyViewHolder.beginView.setText(DateUtils.formatDate(telepathyReport.getBeginTime(), "yyyy-MM-dd'T'HH:mm:ss", "MM-dd HH:mm:ss"));
        telepathyViewHolder.endView.setText(DateUtils.formatDate(telepathyReport.getEndDate(), "yyyy-MM-dd'T'HH:mm:ss", "MM-dd HH:mm:ss"));
        return convertView;
    }

    private class TelepathyViewHolder {
        private TextView titleView;
        private TextView beginView;
        private TextView endView;
    }
}
