/*
 * Feeds an expandable list with one group per diagnosis item and exactly two child rows under each
 * group. A group shows the item's diagnosis type, with an up or down arrow that tracks whether it
 * is expanded. Child 0 shows the disease name and child 1 the pending-check value, both read from
 * the item at the group's position. Group and child views are recycled through holders kept in
 * their tags, and no row can be selected.
 */
package come.yifeng.huaqiao_doctor.adapter4;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.DiagnoseDetail;

import java.util.List;

/**
 * 问诊中诊断详情列表适配器
 */

public class DiagnoseDetailAdapter extends BaseExpandableListAdapter{
    private LayoutInflater inflater;
    /**
     * Must be non-null, because getGroupCount calls size on it directly.
     */
    private List<DiagnoseDetail.ItemsBean> items;
    private Activity activity;

    public DiagnoseDetailAdapter(Activity activity, List<DiagnoseDetail.ItemsBean> items) {
        this.items = items;
        // Created once from the activity and reused for every group and child row.
        this.inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Fixed at two because getChildView fills only positions 0 and 1; a higher count would
        // show rows whose text is left over from a recycled view.
        return 2;
    }

    @Override
    public Object getGroup(int i) {
        return "zhen";
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns the child position itself rather than data, since the views read from items
        // directly.
        return i1;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay the same when items changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are display-only, so taps on them are not treated as selections.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if(convertView == null){
            groupViewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.setting_record_group_item,null);
            groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_group);
            groupViewHolder.indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
            convertView.setTag(groupViewHolder);
        }else{
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.titleText.setText(items.get(groupPosition).getDiagnosisTypeEnum());

        // The arrow is set on every bind because a recycled group view may still show the other
        // state.
        if(isExpanded){
            groupViewHolder.indicator.setImageResource(R.drawable.ic_up);
        }else{
            groupViewHolder.indicator.setImageResource(R.drawable.ic_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if(convertView == null){
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.setting_net_message_item,null);
            childViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            childViewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(childViewHolder);
        }else{
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Both texts are set in each branch, so a recycled child row never keeps the other row's
        // label.
        if(childPosition == 0){
            childViewHolder.titleText.setText("疾病名称：");
            childViewHolder.contentText.setText(items.get(groupPosition).getDiseaseName());
        }else if(childPosition == 1){
            childViewHolder.titleText.setText("待查：");
            childViewHolder.contentText.setText(items.get(groupPosition).getIsWaitCheck());
        }
        return convertView;
    }
    private class GroupViewHolder{
        private TextView titleText;
        private ImageView indicator;
    }

    private class ChildViewHolder{
        private TextView titleText;
        private TextView contentText;
    }
}
