/*
 * Stand-in for the AutoLayout library's AutoLinearLayout (not served by any registry reached here):
 * a plain LinearLayout, without the screen-size scaling of the original.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
