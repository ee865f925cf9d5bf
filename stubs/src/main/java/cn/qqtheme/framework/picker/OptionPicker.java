package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for cn.qqtheme.framework.picker.OptionPicker (AndroidPicker library), which is not
 * available here. Written from the project's callers only: a bottom dialog with a header
 * (cancel / title / submit), a single-choice list of the options and an optional footer. Submit
 * hands the chosen option to the OnOptionPickListener. Subclasses may replace the header and
 * footer through makeHeaderView / makeFooterView and then call onSubmit / onCancel themselves.
 */
public class OptionPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    protected Activity activity;
    protected CharSequence submitText = "确定";
    protected CharSequence cancelText = "取消";
    protected CharSequence titleText = "";

    private final String[] items;
    private int selectedIndex = 0;
    private OnOptionPickListener onOptionPickListener;
    private final Dialog dialog;
    private final LinearLayout rootView;
    private boolean prepared = false;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setSelectedItem(String item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                selectedIndex = i;
                return;
            }
        }
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.length) {
            selectedIndex = index;
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    /**
     * The picker's content root; it exists from construction on, the content is added at the first
     * show.
     */
    public View getRootView() {
        return rootView;
    }

    public void show() {
        if (!prepared) {
            View header = makeHeaderView();
            if (header != null) {
                rootView.addView(header);
            }
            rootView.addView(makeCenterView());
            View footer = makeFooterView();
            if (footer != null) {
                rootView.addView(footer);
            }
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            prepared = true;
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    protected View makeHeaderView() {
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeHeaderText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        TextView title = makeHeaderText(titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = makeHeaderText(submitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(submit);
        return header;
    }

    protected View makeFooterView() {
        return null;
    }

    protected void onSubmit() {
        if (onOptionPickListener != null && items.length > 0) {
            onOptionPickListener.onOptionPicked(items[selectedIndex]);
        }
    }

    protected void onCancel() {
    }

    private TextView makeHeaderText(CharSequence text) {
        TextView tv = new TextView(activity);
        int pad = dp(12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        return tv;
    }

    private View makeCenterView() {
        ListView listView = new ListView(activity);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_single_choice, items));
        listView.setItemChecked(selectedIndex, true);
        listView.setSelection(selectedIndex);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
        });
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));
        return listView;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
