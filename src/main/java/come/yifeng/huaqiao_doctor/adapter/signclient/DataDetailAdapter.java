/*
 * Backs a list of data-detail rows with a list of strings that sets the row count. getView
 * inflates data_detail_item only for a new row, caches its icon ImageView in a ViewHolder stored
 * as the view's tag, and returns the row.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class DataDetailAdapter extends BaseAdapter {
    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;

    public DataDetailAdapter(List<String> items, Activity context) {
        this.items = items;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception; getItem still expects a non-null
        // list and a valid position.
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
        // Only a missing convertView costs an inflate and a findViewById; a recycled row reuses
        // the holder read from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.data_detail_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iconView;//图标
    }
}
