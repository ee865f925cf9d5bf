/*
 * Feeds a two-level ExpandableListView. Each PersonReplyTemplate is a group showing its title, and
 * the FastResponse entries from its getmList() are its children, showing their content. Group and
 * child rows inflate the same person_replytemplate_item layout, but each kind keeps its own holder
 * class in the view tag.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.FastResponse;
import come.yifeng.huaqiao_doctor.model.PersonReplyTemplate;

import java.util.List;

/**
 * 回复模板适配器
 */
public class ReplyTemplateAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<PersonReplyTemplate> templates;

    /**
     * 回复模板
     * @param: templates:所有回复模板(二层)
     */
    public ReplyTemplateAdapter(Context context, List<PersonReplyTemplate> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getGroupCount() {
        return templates != null ? templates.size() : 0;
    }

    @Override
    public int getChildrenCount(int i) {
        // Each template's getmList() must be non-null; only a null template list is treated as
        // zero children.
        return templates != null ? templates.get(i).getmList().size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return templates != null ? templates.get(i) : null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return templates != null ? templates.get(i).getmList().get(i1) : null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Ids are plain indexes, so child ids repeat across groups: child 1 of group 0 and child 1 of
     * group 2 both get id 1.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        ReplyGroupHolder holder = null;
        //得到父节点数据
        if (view == null) {
            holder = new ReplyGroupHolder();
            view = LayoutInflater.from(context).inflate(R.layout.person_replytemplate_item, viewGroup, false);
            holder.titleView = (TextView) view.findViewById(R.id.tv_data);
            view.setTag(holder);
        } else {
            holder = (ReplyGroupHolder) view.getTag();
        }
        holder.titleView.setText(templates.get(i).getTitle());
        return view;
    }


    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ReplyChildHolder holder = null;
        if (view == null) {
            holder = new ReplyChildHolder();
            view = LayoutInflater.from(context).inflate(R.layout.person_replytemplate_item, viewGroup, false);
            holder.titleView = (TextView) view.findViewById(R.id.tv_data);
            view.setTag(holder);
        } else {
            holder = (ReplyChildHolder) view.getTag();
        }
        // Goes through getChild, so every element of getmList() must be a FastResponse or the cast
        // fails.
        holder.titleView.setText(((FastResponse) getChild(i, i1)).getContent());
        return view;
    }

    /**
     * Returning true lets ExpandableListView deliver clicks for every reply row.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    private class ReplyGroupHolder {
        TextView titleView;
    }

    private class ReplyChildHolder {
        TextView titleView;
    }
}
