/*
 * Renders a list of groups, where each row shows the group name above a nested list of that
 * group's people, built with SignPersonAdapter. Rows are recycled through a holder kept in the
 * view tag. Each call to getView rebinds the title, the child adapter and the click listener for
 * the current position. Tapping a person opens ManagerBasicInfoActivity with that person's user
 * id, and a group with no children hides its nested area.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.model.MyGroup;
import come.yifeng.huaqiao_doctor.model.SignPerson;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分组适配器
 */
public class GroupAdapter extends BaseAdapter {
    private List<MyGroup> groups;

    private Activity activity;
    private LayoutInflater inflater;

    public GroupAdapter(List<MyGroup> groups, Activity activity) {
        this.groups = groups;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list directly, so they need
        // it non-null whenever the count is positive.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.letter_item, null);

            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.container = (AutoLinearLayout) convertView.findViewById(R.id.item_bg);
            holder.childList = (MListView) convertView.findViewById(R.id.lv_list);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.title.setText(groups.get(position).getGroupName());

        // getChildList must not be null here, since size() is called on it. An empty child list
        // hides the container instead of binding an adapter.
        if (groups.get(position).getChildList().size() > 0) {
            holder.container.setVisibility(View.VISIBLE);
            // A fresh child adapter is built on every bind, so a recycled row never keeps the
            // previous group's people.
            holder.childList.setAdapter(new SignPersonAdapter(activity, groups.get(position).getChildList()));
            holder.childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int mposition, long id) {
                    // The group and the child are looked up when the tap happens, using the
                    // captured outer position and the inner mposition. For example, tapping the
                    // third person in the first group reads groups.get(0).getChildList().get(2).
                    MyGroup group = groups.get(position);
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", ((SignPerson) group.getChildList().get(mposition)).getUserId());
                    IntentUtils.startActivity(activity, ManagerBasicInfoActivity.class, false, map);
                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class GroupViewHolder {
        private TextView title;
        private AutoLinearLayout container;
        private MListView childList;
    }
}
