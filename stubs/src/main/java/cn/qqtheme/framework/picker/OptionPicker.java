package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Stand-in for cn.qqtheme.framework.picker.OptionPicker (AndroidPicker library), which is not
 * available here. Written from the project's callers only: a bottom dialog with a header
 * (cancel / title / submit), a single-choice list of the options and an optional footer. Submit
 * hands the chosen option to the OnOptionPickListener. Subclasses may replace the header and
 * footer through makeHeaderView / makeFooterView and then call onSubmit / onCancel themselves.
 */
public class OptionPicker extends ConfirmPicker {

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    private final String[] items;
    private int selectedIndex = 0;
    private OnOptionPickListener onOptionPickListener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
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

    @Override
    protected void onSubmit() {
        if (onOptionPickListener != null && items.length > 0) {
            onOptionPickListener.onOptionPicked(items[selectedIndex]);
        }
    }

    @Override
    protected View makeCenterView() {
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
}
