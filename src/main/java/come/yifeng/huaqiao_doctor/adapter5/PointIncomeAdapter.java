/*
 * Lists point records as rows of name, time and points, with each row's three text views cached in
 * a holder tag. PointUsageAdapter reuses this class for exchange records, which works because the
 * list may hold any subtype of PointIncome.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.PointIncome;

import java.util.List;

/**
 * 收益明细: what earned the points, when, and how many.
 */
public class PointIncomeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The bounded wildcard lets a List<PointUsage> be passed too; the adapter only reads from it.
     */
    private List<? extends PointIncome> points;

    public PointIncomeAdapter(List<? extends PointIncome> points, Context context) {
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
        // A row is inflated without a parent root only when none is offered; the holder then saves
        // three lookups on later binds.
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
        PointIncome point = points.get(position);
        // Name, time and points are set straight from the record on each bind, replacing what a
        // recycled row showed.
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
