/*
 * Inflates seach_head_view into itself and passes the trimmed keyword from its edit box to the
 * OnClickSeachLinstener, either when the 搜索 text is tapped or when the keyboard reports a search
 * action or an Enter key press. Without a listener set, a search does nothing.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

/**
 * Search bar above a list: a keyword box and a 搜索 button. The button, or the search/enter key
 * of the keyboard, hands the keyword to the listener.
 */
public class SeachHeadView extends LinearLayout {
    private EditText edt_search;
    private TextView tv_search;
    private OnClickSeachLinstener onClickSeach;

    public interface OnClickSeachLinstener {
        void OnClickSeach(String str);
    }

    public SeachHeadView(Context context) {
        this(context, null);
    }

    public SeachHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.seach_head_view, this);
        edt_search = (EditText) findViewById(R.id.edt_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on ACTION_DOWN so one key press searches once; event can be
                // null for plain IME actions, hence the check. Returning true consumes the action,
                // false leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnClickSeach(OnClickSeachLinstener onClickSeach) {
        this.onClickSeach = onClickSeach;
    }

    private void search() {
        if (onClickSeach != null) {
            // A blank box gives an empty string, which is passed on as is.
            onClickSeach.OnClickSeach(edt_search.getText().toString().trim());
        }
    }
}
