/*
 * Binds a list of HealthyServiceList entries to rows that show a title and a data text. getView
 * reuses recycled rows through a ViewHolder tag and fills both TextViews from the entry at the
 * given position on every call. A recycled row therefore never keeps an earlier item's text.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.HealthyServiceList;

import java.util.List;

public class HealthyServiceAdapter extends BaseAdapter {
    private List<HealthyServiceList> healthyServices;
    private LayoutInflater inflater;
    public HealthyServiceAdapter(List<HealthyServiceList> healthyServices, Context context) {
        this.healthyServices = healthyServices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
        return healthyServices == null ? 0 : healthyServices.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model object itself; callers need a non-null list and a position below
        // getCount.
        return healthyServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.healthyservice_fragment_item, null);
            holder = new ViewHolder();
            holder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on each bind, not only on inflate, because a recycled view still
        // carries the values of the item that last used it.
        holder.dataView.setText(healthyServices.get(position).getData());
        holder.titleView.setText(healthyServices.get(position).getTitle());
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
        private TextView dataView;
    }
}
