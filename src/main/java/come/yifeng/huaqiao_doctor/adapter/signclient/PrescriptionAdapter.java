/*
 * Shows prescription rows that expand when the title is tapped. getView reuses recycled rows via a
 * ViewHolder tag, collapses the content area on every bind, and sets a click listener that flips
 * the area between shown and hidden. No arrow marks the state; the area's visibility alone holds
 * it.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

//处方
public class PrescriptionAdapter extends BaseAdapter {
    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;

    public PrescriptionAdapter(List<String> items, Activity context){
        this.items = items;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem needs a non-null list and a valid position.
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
        // Declared final so the click listener can reach this row's holder.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.prescription_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.contentLayout = (AutoRelativeLayout) convertView.findViewById(R.id.relative);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Collapsing here keeps a recycled row from reopening with the open state of the item that
        // last used the view.
        viewHolder.contentLayout.setVisibility(View.GONE);
        // A fresh listener per bind replaces the old one, so the toggle always acts on the holder
        // of this view.
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE removes the area from layout, so a closed row takes only the title's
                // height; a tap on an open row closes it, otherwise opens it.
                if (viewHolder.contentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.contentLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.contentLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;//标题
        private AutoRelativeLayout contentLayout;//内容
    }
}
