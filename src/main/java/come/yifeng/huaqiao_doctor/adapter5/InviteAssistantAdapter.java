package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

/**
 * The tasks offered to an assistant: each row shows the task name and an input (edt_code) for the
 * assistant's share of its fee, which the screen reads back row by row.
 */
public class InviteAssistantAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> tasks;

    public InviteAssistantAdapter(List<String> tasks, Context context) {
        this.tasks = tasks;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are not recycled, so the fee typed into a row stays with that row.
        convertView = inflater.inflate(R.layout.person_invite_assistant_item, null);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(tasks.get(position));
        return convertView;
    }
}
