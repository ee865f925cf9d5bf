/*
 * Feeds a grid from a list of strings, one cell per entry. It inflates the cell layout once and
 * caches its image view in a holder stored as the view's tag, so recycled cells skip the lookup.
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

/**
 * 患者病例界面的GridView适配器
 */

public class ImageAdapter extends BaseAdapter {
    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * 构造器
     */
    public ImageAdapter(List<String> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells. getItem returns the string at the position and assumes the
        // list is non-null.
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
        ImageViewHolder holder = null;
        // Only a fresh view is inflated and tagged; a recycled one already carries its holder.
        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = inflater.inflate(R.layout.signclient_seedoctorcase_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_data);

            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private class ImageViewHolder {
        private ImageView image;
    }

}
