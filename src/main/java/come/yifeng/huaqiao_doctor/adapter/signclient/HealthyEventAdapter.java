/*
 * Lists health events where tapping a row's name reveals two links, one opening
 * SeeDoctorRecordActivity and one opening ExamineRecordActivity. getView reuses recycled rows via
 * a ViewHolder tag, hides both links, sets a down arrow on each bind, and registers three click
 * listeners. The name listener uses the see-doctor link's visibility as the open flag and toggles
 * both links together while swapping the arrow. The link listeners start their screens through
 * IntentUtils with the adapter's activity.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.signclient.ExamineRecordActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SeeDoctorRecordActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.List;

public class HealthyEventAdapter extends BaseAdapter {
    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;

    public HealthyEventAdapter(List<String> items, Activity context){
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
        // Declared final so the three anonymous listeners can reach this row's holder.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.hearlthy_event_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.seeDoctorRecordView = (TextView) convertView.findViewById(R.id.tv_seedoctor_record);
            viewHolder.examineRecordView = (TextView) convertView.findViewById(R.id.tv_examine_record);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A bound row always starts collapsed, so a recycled view carries no open state over.
        viewHolder.seeDoctorRecordView.setVisibility(View.GONE);
        // The examine link is hidden along with the see-doctor link so the pair stays in step with
        // the single flag the name listener checks.
        viewHolder.examineRecordView.setVisibility(View.GONE);
        Drawable collapsedArrow = activity.getResources().getDrawable(R.mipmap.icon_pull_down);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws at the
        // drawable's bounds.
        collapsedArrow.setBounds(0, 0, collapsedArrow.getMinimumWidth(), collapsedArrow.getMinimumHeight());
        viewHolder.nameView.setCompoundDrawables(null, null, collapsedArrow, null);
        // Both link listeners pass only the activity and the target class, not the row's position
        // or item.
        viewHolder.seeDoctorRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(activity, SeeDoctorRecordActivity.class);
            }
        });
        viewHolder.examineRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.startActivity(activity, ExamineRecordActivity.class);
            }
        });
        // Re-registered on every bind so a tap always acts on this row's holder, replacing the
        // listener left from the view's previous item.
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the see-doctor link is checked; both links are always shown or hidden
                // together in this adapter, so it stands for both.
                if (viewHolder.seeDoctorRecordView.getVisibility() == View.VISIBLE) {
                    viewHolder.seeDoctorRecordView.setVisibility(View.GONE);
                    viewHolder.examineRecordView.setVisibility(View.GONE);
                    Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_pull_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.nameView.setCompoundDrawables(null, null, drawable, null);

                } else {
                    viewHolder.seeDoctorRecordView.setVisibility(View.VISIBLE);
                    viewHolder.examineRecordView.setVisibility(View.VISIBLE);
                    Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_arrow_drop_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.nameView.setCompoundDrawables(null, null, drawable, null);

                }
            }
        });
        return convertView;
    }
    private class ViewHolder {
        private TextView nameView;//名称
        private  TextView seeDoctorRecordView;//就诊记录
        private  TextView examineRecordView;//检查记录
    }
}
