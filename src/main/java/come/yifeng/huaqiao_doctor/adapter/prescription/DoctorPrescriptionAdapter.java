/*
 * Binds a list of prescription strings to expandable rows, each showing the string, the doctor
 * name stored in preferences, and a title that shows or hides a detail section. Expanded state is
 * kept in expandedStates by position, and getView restores it on every bind. A long press on the
 * title runs showDeleteDialog, which opens an ImitationDialog and records the row in the position
 * field. The popup's delete callback then asks for confirmation. On confirm it removes the entry,
 * shifts the stored states, passes the position to DoctorPrescriptionActivity.removeOrder and
 * refreshes the list.
 */
package come.yifeng.huaqiao_doctor.adapter.prescription;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImitationDialog;
import com.zhy.autolayout.AutoRelativeLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.prescription.DoctorPrescriptionActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import java.util.List;

public class DoctorPrescriptionAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> prescriptions;
    private LayoutInflater inflater;
    /**
     * Row of the last long press. showDeleteDialog sets it and deleteCallback reads it, so a
     * confirmed delete acts on the row pressed most recently.
     */
    private int position;
    /**
     * View returned by clickQQDialog for the pressed row. Its background is set back to white once
     * a delete is confirmed.
     */
    private View anchorView;
    /**
     * Popup opened by the long press, kept so the confirm handler can dismiss it.
     */
    private ImitationDialog dialog;
    /**
     * Expanded flag per position, where a missing key means expanded. Keys are shifted on removal
     * so flags stay with their rows.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();

    /**
     * The activity must be a DoctorPrescriptionActivity, because the delete confirmation casts it
     * to call removeOrder.
     */
    public DoctorPrescriptionAdapter(List<String> prescriptions, Activity activity) {
        this.prescriptions = prescriptions;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return prescriptions == null ? 0 : prescriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return prescriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorPrescriptionHolder holder = null;
        if (convertView == null) {
            holder = new DoctorPrescriptionHolder();
            convertView = inflater.inflate(R.layout.doctor_prescription_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.expandView = (AutoRelativeLayout) convertView.findViewById(R.id.relative);
            holder.doctorView = (TextView) convertView.findViewById(R.id.tv_entering_person);
            holder.payView = (TextView) convertView.findViewById(R.id.tv_pay);
            convertView.setTag(holder);
        } else {
            holder = (DoctorPrescriptionHolder) convertView.getTag();
        }

        // The default true means a row never toggled shows expanded: position 5 with no entry is
        // visible and gets the up arrow.
        boolean expanded = expandedStates.get(position, true);
        holder.expandView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        Drawable arrow = activity.getResources().getDrawable(expanded ? R.mipmap.icon_arrow_drop_up : R.mipmap.icon_pull_down);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; otherwise the arrow has empty bounds.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        holder.titleView.setCompoundDrawables(null, null, arrow, null);
        // Final copy for the listener. The listener is replaced on each bind, so it always acts on
        // the position bound last.
        final DoctorPrescriptionHolder viewHolder = holder;
        // Clicking the title toggles the detail section and its arrow icon
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanded or collapsed is kept per position, so a recycled row view shows the
                // state of the row it is bound to.
                if (viewHolder.expandView.getVisibility() == View.VISIBLE) {
                    // The branch is chosen from visibility rather than from the stored flag, and
                    // the two agree because getView sets visibility from the flag.
                    expandedStates.put(position, false);
                    viewHolder.expandView.setVisibility(View.GONE);
                    Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_pull_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.titleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    expandedStates.put(position, true);
                    viewHolder.expandView.setVisibility(View.VISIBLE);
                    Drawable drawable = activity.getResources().getDrawable(R.mipmap.icon_arrow_drop_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.titleView.setCompoundDrawables(null, null, drawable, null);
                }
            }
        });

        holder.payView.setText(prescriptions.get(position));
        holder.doctorView.setText(PreferenceHelper.getString("name"));
        // Passes the title view and this row's position to showDeleteDialog.
        holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showDeleteDialog(v, position);
                // Returning true consumes the long press, so the title's click is not delivered
                // on release.
                return true;
            }
        });
        return convertView;
    }

    private class DoctorPrescriptionHolder {
        private TextView titleView;
        private AutoRelativeLayout expandView;
        private TextView doctorView;
        private TextView payView;
    }

    private void showDeleteDialog(View view, int pos) {
        // A new popup is built on every long press, and deleteCallback receives its delete click.
        dialog = new ImitationDialog(activity,
                deleteCallback, R.style.MyDialogStyle);
        anchorView = dialog.clickQQDialog(activity, view);
        // delOnclick reads this field rather than a captured value, so it must be set before the
        // popup's delete is tapped.
        this.position = pos;
    }

    private ImitationDialog.IDialogOnclickInterface deleteCallback = new ImitationDialog.IDialogOnclickInterface() {
        @Override
        public void delOnclick() {

            // This local dialog shadows the dialog field, which is why the popup is reached below
            // as DoctorPrescriptionAdapter.this.dialog.
            final Dialog dialog = DialogFactory.showTwoButtonDialog
                    ((Context) activity, "是否删除该次医嘱");
            dialog.findViewById(R.id.tv_sure).setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            DoctorPrescriptionAdapter.this.dialog.dismiss();
                            anchorView.setBackgroundColor(activity
                                    .getResources().getColor(android.R.color.white));
                            prescriptions.remove(position);
                            // The removed key is dropped and higher keys move down by one. For
                            // example, {0:false, 2:false, 3:true} with position 2 removed becomes
                            // {0:false, 2:true}.
                            SparseBooleanArray shifted = new SparseBooleanArray();
                            for (int i = 0; i < expandedStates.size(); i++) {
                                int key = expandedStates.keyAt(i);
                                if (key != position) {
                                    shifted.put(key > position ? key - 1 : key, expandedStates.valueAt(i));
                                }
                            }
                            expandedStates = shifted;
                            ((DoctorPrescriptionActivity) activity).removeOrder(position);
                            // The refresh runs after the list and the states have both changed, so
                            // rebound rows get matching flags.
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    };
}
