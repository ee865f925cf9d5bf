package come.yifeng.huaqiao_doctor.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.FollowUpVisitOrder;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * Booked follow-up rows: the patient's avatar, name, sex and age, what the visit is about and when
 * it is due.
 */
public class FollowUpOrderAdapter extends BaseAdapter {

    private List<FollowUpVisitOrder> orders;
    private LayoutInflater inflater;

    public FollowUpOrderAdapter(List<FollowUpVisitOrder> orders, Activity activity) {
        this.orders = orders;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.followupvisit_order_item, null);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FollowUpVisitOrder order = orders.get(position);
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(order.getUserId()), holder.iconView,
                R.mipmap.icon_user_defult, true);
        holder.nameView.setText(order.getUserName());
        holder.infoView.setText(order.getUserSex() + " " + order.getUserAge() + "岁");
        holder.typeView.setText(order.getBusinessType());
        holder.timeView.setText("随访时间：" + DateUtils.formatDate(order.getVisitTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private TextView infoView;
        private TextView typeView;
        private TextView timeView;
    }
}
