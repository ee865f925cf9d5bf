package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.PointUsage;

import java.util.List;

/**
 * 兑换记录: what the points were exchanged for, when, and how many.
 */
public class PointUsageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PointUsage> points;

    public PointUsageAdapter(Context context, List<PointUsage> points) {
        this.points = points;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    public Object getItem(int position) {
        return points.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PointHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_point_item, null);
            holder = new PointHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.pointView = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (PointHolder) convertView.getTag();
        }
        PointUsage point = points.get(position);
        holder.nameView.setText(point.getName());
        holder.timeView.setText(point.getTime());
        holder.pointView.setText(point.getPoint());
        return convertView;
    }

    private class PointHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView pointView;
    }
}
