/*
 * Renders a mixed list as the fee table, choosing per item between a four-column row layout and a
 * single-cell layout, and declaring two view types so the list only recycles a view into an item
 * of the same kind.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.MyMoney;

import java.util.List;

/**
 * The consultation-fee table. A MyMoney item is one row of four columns (name, people served,
 * unit price, total); any other item is one cell holding its text, as in the grid version of the
 * screen.
 */
public class MyMoneyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds MyMoney rows and plain cell values in one list; any element type is accepted.
     */
    private List<?> items;

    public MyMoneyAdapter(List<?> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for MyMoney and 1 for anything else, null included. Example: items [MyMoney,
        // "合计"] give types 0 and 1, so the cell view from position 1 is never handed to position
        // 0, whose findViewById calls need the row layout's ids.
        return items.get(position) instanceof MyMoney ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (item instanceof MyMoney) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.person_mymoney_item, null);
            }
            MyMoney money = (MyMoney) item;
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(money.getName());
            ((TextView) convertView.findViewById(R.id.tv_count)).setText(money.getCount());
            ((TextView) convertView.findViewById(R.id.tv_price)).setText(money.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_total)).setText(money.getTotal());
        } else {
            // A non-MyMoney item shows String.valueOf(item), so a null element shows the text
            // "null".
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.person_mymoney_cell, null);
            }
            ((TextView) convertView.findViewById(R.id.tv_data)).setText(String.valueOf(item));
        }
        return convertView;
    }
}
