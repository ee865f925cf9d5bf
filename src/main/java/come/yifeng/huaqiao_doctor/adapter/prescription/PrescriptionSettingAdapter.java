/*
 * Builds setting rows for a list of Data items, and each row shows one control chosen by the
 * item's type string. Type "0" shows the number layout, "1" a checkbox, "2" a text input filled
 * from the item's data, and any other type a read-only value with a right arrow. Each inflated row
 * carries one SettingTextWatcher, and the input's tag holds the position bound now, so text
 * changes are written back as trimmed data into that item. getView must set the tag before calling
 * setText so the watcher updates the right item.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.model.Data;

import java.util.List;

public class PrescriptionSettingAdapter extends BaseAdapter {
    private Context context;
    private List<Data> items;
    private LayoutInflater inflater;
    private String text;
    private StringListener unusedDialog;

    public PrescriptionSettingAdapter(List<Data> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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

    /**
     * Type codes are compared with equals against Data.getType(). Any other value falls through to
     * the read-only branch.
     */
    private final String TYPE_NUM = "0";
    private final String TYPE_CHECKBOX = "1";
    private final String TYPE_INPUT = "2";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingHolder holder = null;
        if (convertView == null) {
            holder = new SettingHolder();
            convertView = inflater.inflate(R.layout.doctorprescription_detail_setting_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.inputView = (EditText) convertView.findViewById(R.id.et_data);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_data);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.numLayout = (AutoLinearLayout) convertView.findViewById(R.id.linear_num);
            // Attached once per inflated row rather than per bind, so an input never holds more
            // than one watcher.
            holder.inputView.addTextChangedListener(new SettingTextWatcher(holder));
            convertView.setTag(holder);
            holder.inputView.setTag(position);
        } else {
            holder = (SettingHolder) convertView.getTag();
            // Re-tagging on reuse points the row's watcher at the newly bound position.
            holder.inputView.setTag(position);
        }


        holder.nameView.setText(items.get(position).getName());
        // Each branch sets all four controls, because a recycled row may have shown a different
        // type.
        if (items.get(position).getType().equals(TYPE_NUM)) {
            holder.inputView.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.numLayout.setVisibility(View.VISIBLE);
        } else if (items.get(position).getType().equals(TYPE_CHECKBOX)) {
            holder.inputView.setVisibility(View.GONE);
            holder.numLayout.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else if (items.get(position).getType().equals(TYPE_INPUT)) {
            holder.checkBox.setVisibility(View.GONE);
            holder.numLayout.setVisibility(View.GONE);
            holder.inputView.setVisibility(View.VISIBLE);
            holder.valueView.setVisibility(View.GONE);
            // Enabled again because the read-only branch disables the input, and that row view may
            // be reused here.
            holder.inputView.setEnabled(true);
            // setText fires the watcher, which writes the trimmed text back to this item: data " 5
            // " is stored as "5".
            holder.inputView.setText(items.get(position).getData());
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.numLayout.setVisibility(View.GONE);
            holder.inputView.setVisibility(View.GONE);
            holder.valueView.setVisibility(View.VISIBLE);
            holder.inputView.setEnabled(false);
            holder.valueView.setText(items.get(position).getData());
            // Bounds are set because setCompoundDrawables draws with the drawable's own bounds.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_toright);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.valueView.setCompoundDrawables(null, null, drawable, null);
        }
        return convertView;
    }

    private class SettingHolder {
        private TextView nameView;
        private EditText inputView;
        private TextView valueView;
        private CheckBox checkBox;
        private AutoLinearLayout numLayout;
    }

    // Writes typed text back into the item whose position is stored in the input's tag
    private class SettingTextWatcher implements TextWatcher {
        /**
         * Row this watcher belongs to. On each change it reads the input's current tag, not a
         * position fixed at creation.
         */
        SettingHolder holder = null;

        public SettingTextWatcher(SettingHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is the Integer set in getView. It also fires for programmatic setText, not
            // only for typing.
            int position = (int) holder.inputView.getTag();
            // The trimmed value replaces the item's data on each change, so the list itself holds
            // the edits.
            items.get(position).setData(s.toString().trim());
        }
    }
}
