/*
 * Shows a list of strings in poplistview_item rows, reusing recycled views through a holder stored
 * in the view tag. Unlike the other string adapters here, it has no null guard on the list, and
 * getItem reports the position instead of the string.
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

public class PopListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> items;


    public PopListAdapter(Context context, List<String> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must be non-null: size() is called without a check.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed row index, so callers wanting the text must look it up in their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopListViewHolder mHolder = null;
        if (convertView == null) {
            mHolder = new PopListViewHolder();
            convertView = inflater.inflate(R.layout.poplistview_item, null);
            mHolder.textView = (TextView) convertView.findViewById(R.id.tv_data);
            convertView.setTag(mHolder);
        } else {
            mHolder = (PopListViewHolder) convertView.getTag();
        }
        //赋值
        mHolder.textView.setText(items.get(position));

        return convertView;


    }

    private class PopListViewHolder {
        private TextView textView;
    }
}
