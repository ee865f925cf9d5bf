/*
 * ListView that measures itself at the full height of all its items, for use inside a scrolling
 * parent.
 */
package come.yifeng.huaqiao_doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MListView extends ListView {

    public MListView(Context context) {
        super(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }




    /**
     * *************************************************************
     *
     * @方法名称: onMeasure
     * @功能描述: 解决ScrollView-ListView显示不全
     * @输入参数: int widthMeasureSpec
     * @输入参数: int heightMeasureSpec
     * @返回值: void
     **************************************************************
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting right by two gives the
        // largest size that still fits; AT_MOST then lets the list take the full height of its
        // content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
