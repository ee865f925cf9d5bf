/*
 * Shows each name string as one project_query_item row. A row is inflated only when none is
 * recycled, and its TextView is cached in a holder in the tag.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class ProjectNameAdapter extends BaseAdapter {
    private Context context;
    private List<String> names;
    private LayoutInflater inflater;

    public ProjectNameAdapter(List<String> names, Context context) {
        this.names = names;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view.
        return names == null ? 0 : names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectNameHolder holder = null;
        if(convertView == null){
            holder = new ProjectNameHolder();
            convertView = inflater.inflate(R.layout.project_query_item,null);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else{
            holder = (ProjectNameHolder)convertView.getTag();
        }
        // Rebound each call, so reused rows show the current name.
        holder.nameView.setText(names.get(position));
        return convertView;
    }

    /**
     * Cached in the row's tag to avoid repeated findViewById.
     */
    private class ProjectNameHolder{
        private TextView nameView;
        private TextView numView;
    }
}
