/*
 * Backs a list with one row per string in items, treating a null list as empty. getView inflates
 * inquiry_consultrecord_item for new rows and caches the icon, name, time and data views in a
 * holder stored as the view's tag. The returned row is not filled from the item.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class InquiryRecordAdapter extends BaseAdapter {

    private List<String> items;
    private LayoutInflater inflater;
    private Activity activity;

    public InquiryRecordAdapter(List<String> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list without a null check; with a null list getCount is 0, so the list view
        // asks for no items.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reused rows take the holder from the tag instead of looking up the child views again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.inquiry_consultrecord_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private TextView dataView;
    }
}
