/*
 * Binds a list of HosDepartmentSimple entries to single-text rows, one row per entry, and colours
 * each row by whether the entry is checked and by the mode given at construction. getCount reports
 * zero for a null list, so the list view asks for no rows. getView inflates a row only when no
 * view is offered for reuse and caches its TextView in a ViewHolder stored as the view's tag. A
 * reused row only has its colours and name applied again.
 */
package come.yifeng.huaqiao_doctor.adapter6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.HosDepartmentSimple;

import java.util.List;

public class DepartmentAdapter extends BaseAdapter {
    private List<HosDepartmentSimple> departments;
    /**
     * Selects the colour scheme for unchecked rows: 1 gives black text on a tu_gray background,
     * and any other value gives gray text on white. Checked rows look the same in both modes.
     */
    private int mode;

    public DepartmentAdapter(List<HosDepartmentSimple> departments, int mode) {
        this.departments = departments;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return departments == null ? 0 : departments.size();
    }

    @Override
    public Object getItem(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.einschreiben_department_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HosDepartmentSimple department = departments.get(position);

        // Every branch sets both text and background colour, because a recycled row still carries
        // the colours of the entry it showed before.
        if (mode == 1) {
            if (department.isCheck()){
                viewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.main_color));
                viewHolder.titleView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            }else {
                viewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.black));
                viewHolder.titleView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.tu_gray));
            }
        } else {
            if (department.isCheck()) {
                viewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.main_color));
                viewHolder.titleView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            } else {
                viewHolder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.gray));
                viewHolder.titleView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            }
        }

        viewHolder.titleView.setText(department.getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
    }
}
