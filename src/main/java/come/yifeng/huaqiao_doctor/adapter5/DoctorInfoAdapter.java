/*
 * Supplies one person_signdoctorinfo_item row per string in items. It inflates a row only when
 * none is recycled, and keeps its data TextView in a holder stored in the view's tag.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class DoctorInfoAdapter extends BaseAdapter{

    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public DoctorInfoAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorInfoHolder holder = null;
        // A new row is inflated and its holder stored only when no recycled view is passed in.
        if(convertView == null){
            holder = new DoctorInfoHolder();
            convertView = inflater.inflate(R.layout.person_signdoctorinfo_item,null);
            holder.dataView = (TextView)convertView.findViewById(R.id.tv_data);
            convertView.setTag(holder);
        }else{
            holder = (DoctorInfoHolder)convertView.getTag();
        }


        return convertView;
    }
    /**
     * Stored with setTag so reuse needs no lookup.
     */
    private class DoctorInfoHolder{
        private TextView dataView;

    }
}
