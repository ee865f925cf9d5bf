/*
 * Backs a list of case-history rows with a list of strings, where the list's size sets the row
 * count. getView inflates case_history_item only when no recycled view is offered, caches the name
 * TextView in a ViewHolder kept as the view's tag, and returns the row.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

//病例历史
public class CaseHistoryAdapter extends BaseAdapter {
    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;

    public CaseHistoryAdapter(List<String> items, Activity context){
        this.items = items;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows empty instead of throwing; getItem
        // has no such guard and needs a non-null list and a position below getCount.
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
        ViewHolder viewHolder;
        // Inflation and view lookups happen only for a new row; a recycled view brings its
        // ViewHolder back through the tag set below, so the tree is not searched again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.case_history_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;//名字
    }
}
