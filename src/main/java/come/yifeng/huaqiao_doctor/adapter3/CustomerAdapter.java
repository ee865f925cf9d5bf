/*
 * Shows ManagerCustomer rows with a name, an optional coloured type badge and a title label,
 * reusing rows through a view holder kept in the row's tag. The title is hidden on every row after
 * the first whose title equals one fixed label string, so only row 0 can show that label.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ManagerCustomer;

import java.util.List;

public class CustomerAdapter extends BaseAdapter {

    private List<ManagerCustomer> customers;

    public CustomerAdapter(List<ManagerCustomer> customers) {
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers == null ? 0 : customers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerViewHolder holder;
        if (convertView == null) {
            // Inflates from the parent's context, since this adapter holds no context of its own.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_customer_item, null);
            holder = new CustomerViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (CustomerViewHolder) convertView.getTag();
        }
        String type = customers.get(position).getType();
        holder.nameView.setText(customers.get(position).getName());
        // An empty or null type hides the badge with GONE, which removes its space. Otherwise one
        // exact type string gets the blue background and any other type gets the green one.
        if (!TextUtils.isEmpty(type)) {
            holder.typeView.setVisibility(View.VISIBLE);
            holder.typeView.setText(type);
            if ("华侨医院".equals(type)) {
                holder.typeView.setBackgroundResource(R.drawable.shape_blue_round3);
            } else {
                holder.typeView.setBackgroundResource(R.drawable.shape_main_green30);
            }
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        holder.titleView.setText(customers.get(position).getTitle());
        // Row 0 always shows its title. Later rows use INVISIBLE for the fixed label, which keeps
        // the space it takes. For example, if rows 0, 1 and 2 all carry that label, it shows only
        // on row 0.
        if (position != 0) {
            if ("就诊卡号：".equals(customers.get(position).getTitle())) {
                holder.titleView.setVisibility(View.INVISIBLE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class CustomerViewHolder {
        private TextView nameView;
        private TextView typeView;
        private TextView titleView;
    }
}
