/*
 * Lists ProjectCheck entries by item name in common_param_item rows. Rows are reused through a
 * holder kept in the view tag, and the name is rebound on every call.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ProjectCheck;

import java.util.List;

public class ProjectCheckAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectCheck> checks;
    private LayoutInflater inflater;

    public ProjectCheckAdapter(List<ProjectCheck> checks, Context context) {
        this.checks = checks;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return checks == null ? 0 : checks.size();
    }

    @Override
    public Object getItem(int position) {
        return checks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectCheckHolder holder = null;
        if (convertView == null) {
            holder = new ProjectCheckHolder();
            convertView = inflater.inflate(R.layout.common_param_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ProjectCheckHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row shows this check's name.
        holder.nameView.setText(checks.get(position).getItemName());
        return convertView;
    }

    /**
     * Filled once when the row is inflated.
     */
    private class ProjectCheckHolder {
        private TextView nameView;
    }
}
