/*
 * Shows visit-history rows where tapping the name expands or collapses eleven detail blocks at
 * once. getView reuses recycled rows through a ViewHolder tag, hides all eleven blocks, shows a
 * down arrow on every bind, and then registers a click listener on the name. The listener reads
 * only the first block's visibility as the open flag and sets all eleven to the opposite state,
 * swapping in the up or down arrow. A new detail block must be added to the holder, the lookup,
 * the reset and both branches of the toggle to stay in step.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

//就诊历史
public class SeeDoctorHistoryAdapter extends BaseAdapter {
    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;

    public SeeDoctorHistoryAdapter(List<String> items, Activity context){
        this.items = items;
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string at position; needs a non-null list and a position below getCount.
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
            // The eleven blocks, ids linear_1 through linear_11, are looked up once per inflated
            // view and cached in the holder, so rebinding a recycled row skips the tree search.
            convertView = inflater.inflate(R.layout.seedoctor_history_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.detailLayout1 = (AutoLinearLayout) convertView.findViewById(R.id.linear_1);
            viewHolder.detailLayout2 = (AutoLinearLayout) convertView.findViewById(R.id.linear_2);
            viewHolder.detailLayout3 = (AutoLinearLayout) convertView.findViewById(R.id.linear_3);
            viewHolder.detailLayout4 = (AutoLinearLayout) convertView.findViewById(R.id.linear_4);
            viewHolder.detailLayout5 = (AutoLinearLayout) convertView.findViewById(R.id.linear_5);
            viewHolder.detailLayout6 = (AutoLinearLayout) convertView.findViewById(R.id.linear_6);
            viewHolder.detailLayout7 = (AutoLinearLayout) convertView.findViewById(R.id.linear_7);
            viewHolder.detailLayout8 = (AutoLinearLayout) convertView.findViewById(R.id.linear_8);
            viewHolder.detailLayout9 = (AutoLinearLayout) convertView.findViewById(R.id.linear_9);
            viewHolder.detailLayout10 = (AutoLinearLayout) convertView.findViewById(R.id.linear_10);
            viewHolder.detailLayout11 = (AutoLinearLayout) convertView.findViewById(R.id.linear_11);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All eleven are hidden on each bind because a recycled view may have been expanded for
        // another row. If block 1 were left visible while the rest were hidden, the first tap
        // would hide everything instead of opening it.
        viewHolder.detailLayout1.setVisibility(View.GONE);
        viewHolder.detailLayout2.setVisibility(View.GONE);
        viewHolder.detailLayout3.setVisibility(View.GONE);
        viewHolder.detailLayout4.setVisibility(View.GONE);
        viewHolder.detailLayout5.setVisibility(View.GONE);
        viewHolder.detailLayout6.setVisibility(View.GONE);
        viewHolder.detailLayout7.setVisibility(View.GONE);
        viewHolder.detailLayout8.setVisibility(View.GONE);
        viewHolder.detailLayout9.setVisibility(View.GONE);
        viewHolder.detailLayout10.setVisibility(View.GONE);
        viewHolder.detailLayout11.setVisibility(View.GONE);
        Drawable collapsedArrow = activity.getResources().getDrawable(R.mipmap.icon_pull_down);
        // Bounds equal to the drawable's minimum size are needed because setCompoundDrawables
        // draws at the drawable's bounds.
        collapsedArrow.setBounds(0, 0, collapsedArrow.getMinimumWidth(), collapsedArrow.getMinimumHeight());
        viewHolder.nameView.setCompoundDrawables(null, null, collapsedArrow, null);
        // Registered again on every bind so a tap toggles this row's holder, replacing the
        // listener from the view's previous item.
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Block 1 stands for the whole group. If it is visible, all eleven close and the
                // down arrow returns; otherwise all eleven open and the up arrow shows.
                if (viewHolder.detailLayout1.getVisibility() == View.VISIBLE) {
                    viewHolder.detailLayout1.setVisibility(View.GONE);
                    viewHolder.detailLayout2.setVisibility(View.GONE);
                    viewHolder.detailLayout3.setVisibility(View.GONE);
                    viewHolder.detailLayout4.setVisibility(View.GONE);
                    viewHolder.detailLayout5.setVisibility(View.GONE);
                    viewHolder.detailLayout6.setVisibility(View.GONE);
                    viewHolder.detailLayout7.setVisibility(View.GONE);
                    viewHolder.detailLayout8.setVisibility(View.GONE);
                    viewHolder.detailLayout9.setVisibility(View.GONE);
                    viewHolder.detailLayout10.setVisibility(View.GONE);
                    viewHolder.detailLayout11.setVisibility(View.GONE);
                    // Each tap fetches a new drawable, so its bounds must be set again before it
                    // is placed at the name's right.
                    Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_pull_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.nameView.setCompoundDrawables(null, null, drawable, null);

                } else {
                    viewHolder.detailLayout1.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout2.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout3.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout4.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout5.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout6.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout7.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout8.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout9.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout10.setVisibility(View.VISIBLE);
                    viewHolder.detailLayout11.setVisibility(View.VISIBLE);
                    // Same bounds rule as the closing branch; the up arrow marks the open state.
                    Drawable drawable= activity.getResources().getDrawable(R.mipmap.icon_arrow_drop_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.nameView.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the name and the eleven detail blocks of one inflated row, in id order linear_1 to
     * linear_11, so the toggle can switch them without new lookups.
     */
    private class ViewHolder {
        private TextView nameView;//标题
        private AutoLinearLayout detailLayout1;//内容
        private AutoLinearLayout detailLayout2;//内容
        private AutoLinearLayout detailLayout3;//内容
        private AutoLinearLayout detailLayout4;//内容
        private AutoLinearLayout detailLayout5;//内容
        private AutoLinearLayout detailLayout6;//内容
        private AutoLinearLayout detailLayout7;//内容
        private AutoLinearLayout detailLayout8;//内容
        private AutoLinearLayout detailLayout9;//内容
        private AutoLinearLayout detailLayout10;//内容
        private AutoLinearLayout detailLayout11;//内容
    }
}
