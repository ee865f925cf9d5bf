/*
 * Lists doctor advice records, showing per row the advising doctor's name and one date. getView
 * reuses recycled rows through a ViewHolder tag, then reads the DoctorAdvice at the row's position
 * to fill both TextViews on every call, so a recycled row never keeps an earlier record's text.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

//健康建议
public class HealthyAdviceAdapter extends BaseAdapter {
    private List<DoctorAdvice> items;
    private Activity activity;
    private LayoutInflater inflater;

    public HealthyAdviceAdapter(List<DoctorAdvice> items, Activity context) {
        this.items = items;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView need a non-null list and a position
        // below getCount.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.signclient_healthyadvice_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Prefixes the doctor name with a label meaning "advising doctor:".
        viewHolder.nameView.setText("建议医生：" +items.get(position).getDoctorName());
        String updateTime = items.get(position).getUpdateTime();
        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
        // the creation time; any non-empty update time is shown instead.
        String createTime = TextUtils.isEmpty(updateTime) ? items.get(position).getCreateTime() : updateTime;
        // The chosen timestamp is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss, where T is a
        // literal, and only its date part is shown as yyyy-MM-dd.
        viewHolder.timeView.setText(DateUtils.formatDate(createTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        return convertView;
    }

    private class ViewHolder {
        private TextView nameView;//建议医生
        private TextView timeView;//建议时间
    }
}
