/*
 * Gives a list three built-in doctors, pairing each name with the department at the same index and
 * caching both text views per row in a holder tag.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

/**
 * 邀请医生: a fixed list of doctors to invite, each with name and department. No data comes from
 * the server.
 */
public class InviteAdapter extends BaseAdapter {
    /**
     * Parallel to DEPARTMENTS by index; the count comes from this array, so the two must stay
     * equal in length and matching order.
     */
    private static final String[] NAMES = {"李医生", "王医生", "陈医生"};
    private static final String[] DEPARTMENTS = {"内科", "外科", "儿科"};

    private LayoutInflater inflater;

    public InviteAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns only the name, never the department.
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteHolder holder;
        // A row is inflated only when none is offered for reuse; its two text views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_invite_item, null);
            holder = new InviteHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.departmentView = (TextView) convertView.findViewById(R.id.tv_department);
            convertView.setTag(holder);
        } else {
            holder = (InviteHolder) convertView.getTag();
        }
        // Example: position 1 shows 王医生 with 外科; both texts are rewritten on each bind, so
        // recycled rows never mix entries.
        holder.nameView.setText(NAMES[position]);
        holder.departmentView.setText(DEPARTMENTS[position]);
        return convertView;
    }

    private class InviteHolder {
        private TextView nameView;
        private TextView departmentView;
    }
}
