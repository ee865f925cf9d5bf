/*
 * Shows one string per cell from num_item, except position 11, which shows a close icon in place
 * of its text. Cells are reused through a holder kept in the view's tag.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class NumAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public NumAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells instead of failing.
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
        NumHolder holder = null;
        if (convertView == null) {
            holder = new NumHolder();
            convertView = inflater.inflate(R.layout.num_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_);
            holder.closeView = (ImageView) convertView.findViewById(R.id.iv_close);
            convertView.setTag(holder);
        } else {
            holder = (NumHolder) convertView.getTag();
        }
        // Text is set even at position 11, where it is then hidden.
        holder.nameView.setText(items.get(position));

        // Item 11 shows the close icon instead of its text
        if (position == 11) {
            holder.nameView.setVisibility(View.GONE);
            holder.closeView.setVisibility(View.VISIBLE);
        } else {
            // Both views are reset here because a recycled cell may come from position 11, with
            // its text hidden and its icon shown.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.closeView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached in the view tag, so findViewById runs only when a cell is first inflated.
     */
    private class NumHolder {
        private TextView nameView;
        private LinearLayout itemLayout;
        private ImageView closeView;
    }
}
