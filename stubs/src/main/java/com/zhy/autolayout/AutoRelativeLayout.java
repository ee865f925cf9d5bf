/*
 * Stand-in for the AutoLayout library's AutoRelativeLayout (not served by any registry reached here):
 * a plain RelativeLayout, without the screen-size scaling of the original.
 */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
