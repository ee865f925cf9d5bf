/*
 * Shows examination-record rows whose detail area opens and closes when the title is tapped.
 * getView reuses recycled rows through a ViewHolder tag, resets each bound row to collapsed with a
 * down arrow at the title's right, and attaches a click listener that flips the detail area's
 * visibility and swaps the arrow. The open or closed state lives only in the view's visibility, so
 * it is not kept per item and is lost when a row scrolls away.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

//检查记录
public class ExamineRecordAdapter extends BaseAdapter {
    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;

    public ExamineRecordAdapter(List<String> items, Activity context){
        this.items = items;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem needs a non-null list and a position below
        // getCount.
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
        // Declared final so the anonymous click listener can reach this row's holder.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.examine_record_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.contentLayout = (AutoRelativeLayout) convertView.findViewById(R.id.relative);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.partView = (TextView) convertView.findViewById(R.id.tv_part);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resetting to GONE on each bind means a recycled view that was open for another item
        // comes back collapsed, matching the down arrow set next.
        viewHolder.contentLayout.setVisibility(View.GONE);
        Drawable collapsedArrow = activity.getResources().getDrawable(R.mipmap.icon_pull_down);
        // setCompoundDrawables draws a drawable at its bounds, so it gets bounds equal to its
        // minimum width and height, or it would not show at a usable size.
        collapsedArrow.setBounds(0, 0, collapsedArrow.getMinimumWidth(), collapsedArrow.getMinimumHeight());
        viewHolder.titleView.setCompoundDrawables(null, null, collapsedArrow, null);
        // A new listener replaces the previous binding's one on each call, so a tap always toggles
        // the holder of the view it is attached to.
        viewHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the only state: visible means open, so a tap hides the area and
                // shows the down arrow; otherwise it shows the area and the up arrow.
                if (viewHolder.contentLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.contentLayout.setVisibility(View.GONE);
                    Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_pull_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.titleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    viewHolder.contentLayout.setVisibility(View.VISIBLE);
                    Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_arrow_drop_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.titleView.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;//标题
        private TextView nameView;//检查名称
        private TextView typeView;//检查类型
        private TextView partView;//检查部位
        private AutoRelativeLayout contentLayout;//内容
    }
}
