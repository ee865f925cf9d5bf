/*
 * Turns the doctor's assistant list into grid tiles, inflating a tile only when none is offered
 * for reuse and keeping its avatar and name views in a holder tag, so rebinding on scroll skips
 * the view lookups.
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
 * The doctor's signed assistants as grid tiles: avatar and name. Tile 0 is the "添加助理" tile the
 * screen puts first; it shows the add icon instead of an avatar.
 */
public class AssistantGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Read at each call; the first element stands for the add tile, so n signed assistants make n
     * + 1 entries.
     */
    private List<AddAssistant> assistants;

    public AssistantGridAdapter(List<AddAssistant> assistants, Context context) {
        this.assistants = assistants;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        AssistantHolder holder;
        // A null convertView means no tile to reuse, so one is inflated and its holder built once;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.person_assistant_grid_item, null);
            holder = new AssistantHolder();
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (AssistantHolder) convertView.getTag();
        }
        AddAssistant assistant = assistants.get(position);
        // The name is set for tile 0 too, so the first element's getAssistantName is the add
        // tile's label.
        holder.nameView.setText(assistant.getAssistantName());
        // Tile 0 sets its icon on every bind, since a recycled tile may still show another
        // assistant's avatar.
        if (position == 0) {
            holder.iconView.setImageResource(R.mipmap.icon_add);
        } else {
            // Other tiles load the avatar URL built from the assistant's user id, passing the
            // default assistant icon to the loader.
            ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(assistant.getAssistantUserId()),
                    holder.iconView, R.mipmap.icon_assistant_defult, true);
        }
        return convertView;
    }

    private class AssistantHolder {
        private CircleImageView iconView;
        private TextView nameView;
    }
}
