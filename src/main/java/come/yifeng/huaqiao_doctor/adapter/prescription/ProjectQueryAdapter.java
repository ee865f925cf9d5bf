/*
 * Lists ProjectQuery results in add_doctorprescription_item rows, inflating only when no row is
 * recycled. Each row shows the query's order name when getViewOrderId() is non-null, and its item
 * name otherwise.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ProjectQuery;

import java.util.List;

public class ProjectQueryAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectQuery> queries;
    private LayoutInflater inflater;

    public ProjectQueryAdapter(List<ProjectQuery> queries, Context context) {
        this.queries = queries;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return queries == null ? 0 : queries.size();
    }

    @Override
    public Object getItem(int position) {
        return queries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectQueryHolder holder = null;
        if (convertView == null) {
            holder = new ProjectQueryHolder();
            convertView = inflater.inflate(R.layout.add_doctorprescription_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (ProjectQueryHolder) convertView.getTag();
        }

        // Fetched once per bind and used for both the check and the name.
        ProjectQuery query = queries.get(position);
        // Orders show the order name, single items their item name
        if(query.getViewOrderId()!=null){
            // A non-null view order id selects the order name, whatever the item name holds.
            holder.nameView.setText(query.getOrderName());
        }else{
            holder.nameView.setText(query.getItemName());
        }
        return convertView;
    }

    /**
     * Kept in the row's tag and filled at inflate time.
     */
    private class ProjectQueryHolder {
        private TextView nameView;
        private TextView typeView;
    }
}
