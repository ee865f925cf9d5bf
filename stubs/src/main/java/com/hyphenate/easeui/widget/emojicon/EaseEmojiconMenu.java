/*
 * Stand-in for the old EaseUI emoticon menu (not served under this name): one row of emoticons per
 * group added; a tap hands the emoticon to the listener (the input menu types it).
 */
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

public class EaseEmojiconMenu extends LinearLayout {

    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);
    }

    private EaseEmojiconMenuListener listener;

    public EaseEmojiconMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Each group becomes one horizontally scrolling row of text emoticons. EaseUI's menu instead
     * shows paged grids, with a tab bar to switch between groups and a delete key.
     */
    public void addEmojiconGroup(EaseEmojiconGroupEntity group) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (final EaseEmojicon emojicon : group.getEmojiconList()) {
            TextView item = new TextView(getContext());
            item.setText(emojicon.getEmojiText());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExpressionClicked(emojicon);
                    }
                }
            });
            row.addView(item);
        }
        scroll.addView(row);
        addView(scroll);
    }
}
