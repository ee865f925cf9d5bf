/*
 * Binds a list of AddAssistant entries to manager_assistant_item rows, each showing the
 * assistant's name and an avatar looked up by the assistant's user id. Rows are recycled through a
 * view holder kept in the row's tag, so getView only inflates when the list offers no old row to
 * reuse.
 */
package come.yifeng.huaqiao_doctor.adapter3;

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

public class AssistantAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and reused for every inflated row.
     */
    private LayoutInflater inflater;
    private List<AddAssistant> assistants;

    public AssistantAdapter(Context context, List<AddAssistant> assistants) {
        inflater = LayoutInflater.from(context);
        this.assistants = assistants;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return assistants == null ? 0 : assistants.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the AddAssistant, so callers must read the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssistantViewHolder assistantViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.manager_assistant_item, null);
            assistantViewHolder = new AssistantViewHolder();
            assistantViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            assistantViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(assistantViewHolder);
        } else {
            assistantViewHolder = (AssistantViewHolder) convertView.getTag();
        }
        // Name and avatar are set on every call, recycled or not, so a reused row never keeps the
        // previous assistant's data.
        assistantViewHolder.nameView.setText(assistants.get(position).getAssistantName());
        ImageLoaderUtils.displayImage302(
                ApiUrls.userAvatarUrl(assistants.get(position).getAssistantUserId()),
                assistantViewHolder.avatarView,
                R.mipmap.icon_assistant_defult,
                true
        );
        return convertView;
    }

    private class AssistantViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
    }
}
