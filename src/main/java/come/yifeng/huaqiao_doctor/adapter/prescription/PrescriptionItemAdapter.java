/*
 * Lists each PrescriptionDetail.ItemsBean by its item name in a common_param_item row. The single
 * TextView is looked up once per inflated row and kept in the row's tag.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.PrescriptionDetail;

import java.util.List;

public class PrescriptionItemAdapter extends BaseAdapter {
    private Context context;
    private List<PrescriptionDetail.ItemsBean> items;
    private LayoutInflater inflater;

    public PrescriptionItemAdapter(List<PrescriptionDetail.ItemsBean> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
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
        PrescriptionItemHolder holder = null;
        if (convertView == null) {
            holder = new PrescriptionItemHolder();
            convertView = inflater.inflate(R.layout.common_param_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (PrescriptionItemHolder) convertView.getTag();
        }
        // Reset on every bind, so recycled rows show the current item's name.
        holder.nameView.setText(items.get(position).getItemName());
        return convertView;
    }

    /**
     * Lets reused rows skip findViewById.
     */
    private class PrescriptionItemHolder {
        private TextView nameView;
    }
}
