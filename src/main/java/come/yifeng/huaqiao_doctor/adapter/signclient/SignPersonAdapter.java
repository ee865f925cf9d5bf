/*
 * Lists signed people for the nested list inside a group row. Each person's user name is shown in
 * a recycled item view whose avatar and name widgets are cached in a holder tag.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.SignPerson;

import java.util.List;

/**
 * 患者子分组
 */
public class SignPersonAdapter extends BaseAdapter {
    private List<SignPerson> persons;
    private Context context;

    /**
     * 构造方法
     */
    public SignPersonAdapter(Context context, List<SignPerson> persons) {
        this.persons = persons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this guards a null list and returns null, though a non-null list still
        // needs a valid position.
        return persons == null ? null : persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignPersonViewHolder holder = null;
        // The person is read before the recycling branch. The framework only calls getView for
        // positions below getCount, so a null list never reaches here.
        SignPerson person = persons.get(position);

        if (convertView == null) {
            // Inflating with a null parent ignores the item root's own layout_ attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.signclient_letter_next_item,null);
            holder = new SignPersonViewHolder();

            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (SignPersonViewHolder) convertView.getTag();
        }

        holder.name.setText(person.getUserName());

        return convertView;
    }

    private class SignPersonViewHolder {
        //头像
        CircleImageView icon;
        //名称
        TextView name;
    }
}
