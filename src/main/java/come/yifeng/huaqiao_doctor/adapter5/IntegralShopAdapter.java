/*
 * Serves a built-in catalogue of four goods to a list, pairing each name with the price at the
 * same index and caching the two text views per row in a holder tag.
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
 * 积分商城: a fixed list of goods, each with its name and the points it costs. No data comes from
 * the server.
 */
public class IntegralShopAdapter extends BaseAdapter {
    /**
     * Parallel arrays: index i of NAMES goes with index i of POINTS, and getCount follows NAMES,
     * so both must keep the same length and order.
     */
    private static final String[] NAMES = {"血压计", "体温计", "血糖仪", "医用口罩"};
    private static final String[] POINTS = {"1000积分", "300积分", "800积分", "100积分"};

    private LayoutInflater inflater;

    public IntegralShopAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the name string only, not its price.
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_integralshop_item, null);
            holder = new ShopHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.pointView = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (ShopHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row shows the goods for its new
        // position; position 2 shows 血糖仪 with 800积分.
        holder.nameView.setText(NAMES[position]);
        holder.pointView.setText(POINTS[position]);
        return convertView;
    }

    private class ShopHolder {
        private TextView nameView;
        private TextView pointView;
    }
}
