/*
 * Adds load-more to SwipeRefreshLayout's pull-to-refresh for a ListView child found in onLayout.
 * dispatchTouchEvent records the raw Y where a drag starts and where it last was; on finger lift
 * and on every list scroll, canLoad checks for an upward drag of at least the touch slop with the
 * last row visible and no refresh, load or finished state, and load then shows the loading footer
 * and calls the listener. The caller ends each load with setLoading(false), or with
 * setNoData(true) once everything is loaded.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

/**
 * Pull-to-refresh around a ListView, plus load-more: pulling the list up at its last row calls the
 * OnLoadListener, while a footer says it is loading. setNoData(true) shows "all loaded" and stops
 * load-more until it is set back to false.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private final View footer;
    private final TextView footerText;
    private ListView listView;
    private OnLoadListener onLoadListener;
    /**
     * True from load() until the caller clears it, which blocks repeated loads in the meantime.
     */
    private boolean loading;
    private boolean noData;
    /**
     * Raw screen Y values; downY - lastY is positive when the finger moved up.
     */
    private float downY;
    private float lastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
        footerText = (TextView) footer.findViewById(R.id.tv_footer);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child is looked up only until found; the footer setters do nothing to the list
        // before that.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    listView = (ListView) getChildAt(i);
                    // Takes over the list's scroll listener so onScroll can start a load while the
                    // list is still moving.
                    listView.setOnScrollListener(this);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    load();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (listView == null) {
            return;
        }
        if (loading) {
            footerText.setText(R.string.loading_more);
            if (listView.getFooterViewsCount() == 0) {
                // Added only when no footer is present, and as not selectable.
                listView.addFooterView(footer, null, false);
            }
        } else if (!noData) {
            listView.removeFooterView(footer);
            // Clears the last drag so its distance cannot trigger another load right away.
            downY = 0;
            lastY = 0;
        }
    }

    public void setNoData(boolean noData) {
        this.noData = noData;
        if (listView == null) {
            return;
        }
        if (noData) {
            footerText.setText(R.string.loading_finish);
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footer, null, false);
            }
        } else {
            listView.removeFooterView(footer);
        }
    }

    private boolean canLoad() {
        return onLoadListener != null && !loading && !noData && !isRefreshing() && listView != null
                && listView.getAdapter() != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getCount() - 1
                && downY - lastY >= touchSlop;
    }

    private void load() {
        // Set before calling the listener so canLoad is already false if onLoad causes more scroll
        // callbacks.
        setLoading(true);
        onLoadListener.onLoad();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoad()) {
            load();
        }
    }
}
