/*
 * Backs a list of strings with one text row each in the pop_list_blacktext_item layout. getView
 * inflates a row only when no recycled view is passed in, keeps its TextView in a holder stored as
 * the view tag, and sets the text again on every call.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class BlackTextAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    private LayoutInflater inflater;

    public BlackTextAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView, which index the list directly,
        // are never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BlackTextViewHolder holder = null;
        if (view == null) {
            holder = new BlackTextViewHolder();
            view = inflater.inflate(R.layout.pop_list_blacktext_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (BlackTextViewHolder) view.getTag();
        }
        holder.nameView.setText(items.get(i));
        return view;
    }

    private class BlackTextViewHolder {
        private TextView nameView;
    }
}
