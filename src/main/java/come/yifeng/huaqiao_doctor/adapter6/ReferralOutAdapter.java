/*
 * Builds an editable form from a list of TypeAdapterModel rows; each row's type string chooses
 * which widget shows its value: a plain or clickable TextView, an EditText, or a second TextView.
 * Text typed into the EditText is written back into the model by a NameTextWatcher, which finds
 * the model through the position stored in the EditText's tag. The model list therefore holds the
 * form's current values. An optional IntCallback receives the row position when a type 0 or 1 row
 * is tapped.
 */
package come.yifeng.huaqiao_doctor.adapter6;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.d.IntCallback;
import come.yifeng.huaqiao_doctor.model.TypeAdapterModel;

import java.util.List;

public class ReferralOutAdapter extends BaseAdapter {
    private List<TypeAdapterModel> models;
    private Context context;
    /**
     * Stays null with the two-argument constructor; getView then attaches no click handler for
     * types 0 and 1.
     */
    private IntCallback listener;

    public ReferralOutAdapter(Context context, List<TypeAdapterModel> models) {
        this.models = models;
        this.context = context;
    }

    public ReferralOutAdapter(Context context, List<TypeAdapterModel> models, IntCallback listener) {
        this.models = models;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.referral_applyout_item, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.linear);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.editView = (EditText) convertView.findViewById(R.id.et_referral);
            viewHolder.referralView = (TextView) convertView.findViewById(R.id.tv_referral);
            // The watcher is attached only once per inflated row, so the tag, not the watcher,
            // carries the row's position. It is set on every bind, here and on reuse, so a
            // recycled EditText writes to the model it currently shows.
            viewHolder.editView.setTag(position);
            viewHolder.editView.addTextChangedListener(new NameTextWatcher(viewHolder));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Must run before the type 2 setText below, because that setText fires
            // afterTextChanged, which reads this tag.
            viewHolder.editView.setTag(position);
        }
        TypeAdapterModel model = models.get(position);
        viewHolder.titleView.setText(model.getTitle());
        // Type 0 is a read-only name that still reports taps. The drawable and hint are cleared
        // because a reused row may still carry the arrow and hint from a type 1 row.
        if ("0".equals(model.getType())) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.editView.setVisibility(View.GONE);
            viewHolder.referralView.setVisibility(View.GONE);
            viewHolder.nameView.setText(model.getName());
            if (listener != null) {
                viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNumber(position);
                    }
                });
            }
            viewHolder.nameView.setCompoundDrawables(null, null, null, null);
            viewHolder.nameView.setHint("");
        } else if ("1".equals(model.getType())) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.editView.setVisibility(View.GONE);
            viewHolder.referralView.setVisibility(View.GONE);
            viewHolder.nameView.setText(model.getName());
            // Type 1 is a selectable field: the hint shows while the name is empty, and a right
            // arrow is drawn after the text.
            viewHolder.nameView.setHint("请选择");
            if (listener != null) {
                viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onNumber(position);
                    }
                });
            }
            Drawable toright = context.getResources().getDrawable(R.mipmap.ic_toright);
            // setCompoundDrawables draws nothing without bounds, so the arrow is sized to its own
            // minimum width and height.
            toright.setBounds(0, 0, toright.getMinimumWidth(), toright.getMinimumHeight());
            viewHolder.nameView.setCompoundDrawables(null, null, toright, null);
        } else if ("2".equals(model.getType())) {
            viewHolder.editView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.referralView.setVisibility(View.GONE);
            // Type 2: this setText triggers NameTextWatcher, which stores the trimmed text back,
            // so a name of " abc " becomes "abc" in the model just by being shown.
            viewHolder.editView.setText(model.getName());
        } else if ("3".equals(model.getType())){
            viewHolder.referralView.setVisibility(View.GONE);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.editView.setVisibility(View.GONE);
            viewHolder.nameView.setText(model.getName());
            viewHolder.nameView.setCompoundDrawables(null, null,null, null);
            // Type 3 is display only; removing the listener stops taps from reaching a handler
            // left on this view by an earlier binding.
            viewHolder.nameView.setOnClickListener(null);
            viewHolder.nameView.setHint("");
        } else if ("4".equals(model.getType())){
            // Type 4 shows its value in the separate referralView and hides the other two widgets.
            viewHolder.referralView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.editView.setVisibility(View.GONE);
            viewHolder.referralView.setText(model.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout container;
        TextView titleView;
        TextView referralView;
        TextView nameView;
        EditText editView;
    }

    // Writes the edited text back into the model at the position stored in the EditText's tag
    private class NameTextWatcher implements TextWatcher {
        ViewHolder holder = null;

        public NameTextWatcher(ViewHolder holder) {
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
            // The tag holds the last position bound to this row, so each edit goes to the model
            // now displayed; the text is trimmed before it is stored.
            int position = (Integer) holder.editView.getTag();
            models.get(position).setName(s.toString().trim());
        }
    }
}
