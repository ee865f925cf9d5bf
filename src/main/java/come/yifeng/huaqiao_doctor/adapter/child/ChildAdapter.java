/*
 * Inflates child_item rows and caches the name view in a holder set as the row's tag, so recycled
 * rows reuse it; the list is held by reference and read on each call.
 */
package come.yifeng.huaqiao_doctor.adapter.child;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.Child;

import java.util.List;

/**
 * One name row per Child, in list order.
 */
public class ChildAdapter extends BaseAdapter {

    private List<Child> children;
    private LayoutInflater inflater;

    public ChildAdapter(Context context, List<Child> children) {
        this.children = children;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for a position.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.child_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The name is written on every bind, so a recycled row never keeps an earlier child's
        // name.
        holder.nameView.setText(children.get(position).getName());
        return convertView;
    }

    private class ChildViewHolder {
        private TextView nameView;
    }
}
