/*
 * Lists the reply templates as single-text rows, inflating a row only when none is offered for
 * reuse and caching its text view in the row's tag.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.FastResponse;

import java.util.List;

/**
 * One row per reply template, showing its text. The list is read live, so a caller changes it and
 * calls notifyDataSetChanged.
 */
public class FastResponseAdapter extends BaseAdapter {

    /**
     * The same list the caller edits; null shows no rows, and getItem reads it directly by
     * position.
     */
    private List<FastResponse> items;
    private LayoutInflater inflater;

    public FastResponseAdapter(List<FastResponse> items, Activity activity) {
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout parameters without
            // attaching it, since the list adds the row itself.
            convertView = inflater.inflate(R.layout.inquiry_answer_item, parent, false);
            holder = new ViewHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the template text is rebound; it replaces whatever a recycled row last showed.
        holder.contentView.setText(items.get(position).getContent());
        return convertView;
    }

    private class ViewHolder {
        private TextView contentView;
    }
}
