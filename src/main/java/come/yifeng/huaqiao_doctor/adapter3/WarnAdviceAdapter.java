/*
 * Binds DoctorAdvice records to simple rows that show the patient's user name and the advice's
 * brief content. Row views are inflated once and reused through a ViewHolder tag, and each bind
 * overwrites both text fields.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;

import java.util.List;

public class WarnAdviceAdapter extends BaseAdapter {
	/**
	 * Held by reference from the caller; a null list is shown as empty.
	 */
	private List<DoctorAdvice> items;
	private Activity activity;
	private LayoutInflater inflater;

	public WarnAdviceAdapter(List<DoctorAdvice> items, Activity activity) {
        this.items = items;
		this.activity=activity;
        // Built once from the activity so every getView call reuses the same inflater.
        inflater = LayoutInflater.from(activity);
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
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // Inflates manager_warnadvice_item only for a new row; a recycled row keeps its cached
        // views.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflater.inflate(R.layout.manager_warnadvice_item, null);
            view.level = (TextView) convertView.findViewById(R.id.tv_level);
            view.name = (TextView) convertView.findViewById(R.id.tv_name);
            view.data = (TextView) convertView.findViewById(R.id.tv_data);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous advice's
        // name or content.
        DoctorAdvice doctorAdvice = items.get(position);
        view.name.setText(doctorAdvice.getUserName());
        view.data.setText(doctorAdvice.getBriefContent());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder{
        private TextView level;
        private TextView name;
        private TextView time;
        private TextView data;
    }
}
