/*
 * Binds the assistants a doctor may sign into rows of avatar, name and hospital, reusing recycled
 * rows through a holder kept in each row's tag so a rebind on scroll only sets data.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.AddAssistant;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

/**
 * Assistants the doctor can sign: avatar, name and hospital per row.
 */
public class AssistantLetterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, so changes the caller makes show after notifyDataSetChanged.
     */
    private List<AddAssistant> assistants;

    public AssistantLetterAdapter(Context context, List<AddAssistant> assistants) {
        inflater = LayoutInflater.from(context);
        this.assistants = assistants;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return assistants == null ? 0 : assistants.size();
    }

    @Override
    public Object getItem(int position) {
        return assistants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LetterHolder holder;
        // Inflates without a parent root, then looks up the three views once and keeps them in the
        // holder tag for later reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_assistant_letter_item, null);
            holder = new LetterHolder();
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.hospitalView = (TextView) convertView.findViewById(R.id.tv_hospital);
            convertView.setTag(holder);
        } else {
            holder = (LetterHolder) convertView.getTag();
        }
        AddAssistant assistant = assistants.get(position);
        // Every row, new or recycled, gets all three fields set again, so no data from an earlier
        // position stays visible; the avatar URL comes from the assistant's user id, with the
        // default assistant icon given to the loader.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(assistant.getAssistantUserId()),
                holder.iconView, R.mipmap.icon_assistant_defult, true);
        holder.nameView.setText(assistant.getAssistantName());
        holder.hospitalView.setText(assistant.getHospital());
        return convertView;
    }

    private class LetterHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private TextView hospitalView;
    }
}
