/*
 * Lists Data entries as name and value rows from doctorprescription_detail_item. An inflated row
 * is reused when one is passed in, with its two TextViews cached in a holder in the view tag.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.Data;

import java.util.List;

public class PrescriptionDetailAdapter extends BaseAdapter {
    private Context context;
    private List<Data> details;
    private LayoutInflater inflater;

    public PrescriptionDetailAdapter(List<Data> details, Context context) {
        this.details = details;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PrescriptionDetailHolder holder = null;
        if (convertView == null) {
            holder = new PrescriptionDetailHolder();
            convertView = inflater.inflate(R.layout.doctorprescription_detail_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        } else {
            holder = (PrescriptionDetailHolder) convertView.getTag();
        }
        // Both texts are rebound on every call, so a recycled row never keeps the previous entry's
        // name or value.
        holder.nameView.setText(details.get(position).getName());
        holder.dataView.setText(details.get(position).getData());
        return convertView;
    }

    /**
     * Stored with setTag on inflate and read back with getTag on reuse.
     */
    private class PrescriptionDetailHolder {
        private TextView nameView;
        private TextView dataView;
    }
}
