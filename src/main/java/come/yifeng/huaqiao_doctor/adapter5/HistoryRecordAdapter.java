/*
 * Shows each history record string as one text row, reusing recycled rows without a holder.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

/**
 * 历史记录: one line of text per record.
 */
public class HistoryRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's strings, one per row; null counts as zero rows.
     */
    private List<String> records;

    public HistoryRecordAdapter(List<String> records, Context context) {
        this.records = records;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is used as it is and only a missing one is inflated; with no holder kept,
        // the text view is found again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_historyrecord_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_data)).setText(records.get(position));
        return convertView;
    }
}
