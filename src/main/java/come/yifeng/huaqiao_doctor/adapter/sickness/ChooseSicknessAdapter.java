/*
 * Binds each string of the list to the name view of a sickness_item row, caching that view in a
 * tag-held holder. The list is kept by reference, so the caller updates it and notifies the
 * adapter to show new results.
 */
package come.yifeng.huaqiao_doctor.adapter.sickness;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

/**
 * 搜索疾病列表适配器：疾病名称，每行一个名称
 */
public class ChooseSicknessAdapter extends BaseAdapter {

    private List<String> names;
    private LayoutInflater inflater;

    public ChooseSicknessAdapter(List<String> names, Activity activity) {
        this.names = names;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as no results and yields an empty list view.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem hands back the name itself, which is all a row holds.
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SicknessViewHolder holder = null;
        if (view == null) {
            holder = new SicknessViewHolder();
            view = inflater.inflate(R.layout.sickness_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (SicknessViewHolder) view.getTag();
        }
        holder.nameView.setText(names.get(i));
        return view;
    }

    private class SicknessViewHolder {
        private TextView nameView;
    }
}
