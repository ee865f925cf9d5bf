/*
 * Builds a two-column bottom dialog for choosing a second-level entry under a first-level one, and
 * reports the choice to a listener. show() builds the dialog once through makeContentView, which
 * wires two ColumnAdapters to the shared sectionIndex and positionIndex fields; each adapter reads
 * its highlight through selected(). Tapping the first column resets positionIndex to 0 and refills
 * the shared children list in place through loadChildren, and then both adapters are notified so
 * they redraw. setSelectedIndex affects the scroll positions and the loaded children only if
 * called before the first show(), because those are set only while the content view is built.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-level picker shown as a bottom dialog: the first column lists the given areas, the second
 * the children (getAreaData) of the area chosen in the first. Confirming hands the chosen
 * second-level area to the listener. Callers set the area names and children before show.
 */
public class MyCustomPicker<T extends MyCustomPicker.Area> {

    /**
     * An entry of the picker: a name and, for the first level, its children.
     */
    public static abstract class Area implements Serializable {
        /**
         * Shown as the row text; a null name is shown as an empty row.
         */
        private String areaName;
        /**
         * Transient, so Java serialization skips the children and a deserialized Area has null
         * here; loadChildren treats null as having no children.
         */
        private transient List<? extends Area> areaData;

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        /**
         * May return null; the picker then shows an empty second column.
         */
        public List<? extends Area> getAreaData() {
            return areaData;
        }

        public void setAreaData(List<? extends Area> areaData) {
            this.areaData = areaData;
        }
    }

    /**
     * Called only from the confirm button, after the dialog has been dismissed.
     */
    public interface OnMyCustomPickListener {
        /**
         * @param section  index in the first column
         * @param position index in the second column
         * @param index    always -1: there is no third column
         * @param selected the chosen second-level area
         */
        void onAddressPicked(int section, int position, int index, Area selected);
    }

    private Activity activity;
    private boolean showArrow;
    /**
     * The caller's list; loadChildren reads it directly, while the first column shows a copy taken
     * when the content view is built.
     */
    private List<T> data;
    private OnMyCustomPickListener onMyCustomPickListener;
    /**
     * Highlighted row of the first column, read live by sectionAdapter.selected() and by the
     * confirm button.
     */
    private int sectionIndex = 0;
    /**
     * Highlighted row of the second column; an index into children, not into data.
     */
    private int positionIndex = 0;
    /**
     * One list instance for the whole picker: childAdapter keeps this reference, so loadChildren
     * must clear and refill it rather than assign a new list.
     */
    private List<Area> children = new ArrayList<>();
    private ColumnAdapter sectionAdapter;
    private ColumnAdapter childAdapter;
    private Dialog dialog;

    /**
     * @param showArrow whether the first column marks its entries with an arrow, showing that
     *                  they open a second column
     */
    public MyCustomPicker(Activity activity, boolean showArrow, List<T> data) {
        this.activity = activity;
        this.showArrow = showArrow;
        this.data = data;
    }

    public void setOnMyCustomPickListener(OnMyCustomPickListener listener) {
        this.onMyCustomPickListener = listener;
    }

    /**
     * Preselects an entry of each column (used by CustomAddressPicker).
     */
    void setSelectedIndex(int section, int position) {
        this.sectionIndex = section;
        this.positionIndex = position;
    }

    public void show() {
        // The dialog and its views are built only on the first call; later calls reuse them and
        // keep the last selection.
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(makeContentView());
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Together with BOTTOM gravity this makes the dialog a full-width sheet as tall as
                // its content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    private View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(activity.getResources().getColor(R.color.white));
        View header = LayoutInflater.from(activity).inflate(R.layout.picker_header, root, false);
        header.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the listener is not called.
                dialog.dismiss();
            }
        });
        header.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Nothing is picked when the chosen first-level entry has no children.
                if (onMyCustomPickListener != null && positionIndex < children.size()) {
                    // The third argument is always -1 because there is no third column.
                    onMyCustomPickListener.onAddressPicked(sectionIndex, positionIndex, -1, children.get(positionIndex));
                }
            }
        });
        root.addView(header);

        LinearLayout columns = new LinearLayout(activity);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        ListView sectionList = new ListView(activity);
        ListView childList = new ListView(activity);
        // Copied into a List<Area> because ColumnAdapter takes List<Area> while data is List<T>.
        sectionAdapter = new ColumnAdapter(new ArrayList<Area>(data), showArrow) {
            @Override
            int selected() {
                return sectionIndex;
            }
        };
        // Shares the children list itself, so refilling children changes what this adapter shows.
        childAdapter = new ColumnAdapter(children, false) {
            @Override
            int selected() {
                return positionIndex;
            }
        };
        // Runs before the adapters are attached so the second column opens with the children of
        // the preselected section.
        loadChildren();
        sectionList.setAdapter(sectionAdapter);
        childList.setAdapter(childAdapter);
        // Scrolls each column so the preselected row is in view; this happens only when the view
        // is first built.
        sectionList.setSelection(sectionIndex);
        childList.setSelection(positionIndex);
        sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sectionIndex = position;
                // Reset because the old index may not exist in the new section; e.g. position 5
                // from a section of 8 children would be past the end of a 2-child section. If the
                // new section is empty, the confirm check positionIndex < children.size() fails
                // and nothing is reported.
                positionIndex = 0;
                loadChildren();
                // Both adapters must be notified: the first to move its highlight, the second to
                // show the new children.
                sectionAdapter.notifyDataSetChanged();
                childAdapter.notifyDataSetChanged();
            }
        });
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                positionIndex = position;
                childAdapter.notifyDataSetChanged();
            }
        });
        // Both columns get the same fixed 220dp height and, with width 0 and weight 1, half the
        // width each.
        int height = dp(220);
        columns.addView(sectionList, new LinearLayout.LayoutParams(0, height, 1));
        columns.addView(childList, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(columns);
        return root;
    }

    private void loadChildren() {
        children.clear();
        // An out-of-range sectionIndex or a section with null children leaves the second column
        // empty instead of throwing.
        if (sectionIndex < data.size() && data.get(sectionIndex).getAreaData() != null) {
            children.addAll(data.get(sectionIndex).getAreaData());
        }
    }

    /**
     * Converts dp to pixels, truncated by the cast; e.g. 12dp at density 1.5 gives 18px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * One column: each row shows the area name; the chosen row is highlighted.
     */
    private abstract class ColumnAdapter extends BaseAdapter {
        /**
         * Held by reference, so the adapter shows whatever the list holds at draw time.
         */
        private List<Area> items;
        private boolean arrow;

        ColumnAdapter(List<Area> items, boolean arrow) {
            this.items = items;
            this.arrow = arrow;
        }

        /**
         * Each column supplies its own field here, so the highlight is read fresh on every
         * getView.
         */
        abstract int selected();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is built on every call; convertView is not reused.
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(activity);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            String areaName = items.get(position).getAreaName();
            name.setText(areaName == null ? "" : areaName);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (arrow) {
                TextView mark = new TextView(activity);
                mark.setText("›");
                mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                mark.setTextColor(activity.getResources().getColor(R.color.gray));
                row.addView(mark);
            }
            // The highlight follows the index at draw time, so notifyDataSetChanged is what moves
            // it.
            if (position == selected()) {
                row.setBackgroundColor(activity.getResources().getColor(R.color.bg_gray));
                name.setTextColor(activity.getResources().getColor(R.color.main_color_green));
            } else {
                row.setBackgroundColor(activity.getResources().getColor(R.color.white));
                name.setTextColor(activity.getResources().getColor(R.color.black));
            }
            return row;
        }
    }
}
