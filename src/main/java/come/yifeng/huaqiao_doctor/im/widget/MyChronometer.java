/*
 * Chronometer that reports every window-visibility change to the base class as VISIBLE, so the
 * base class always behaves as if its window were shown, whatever the real visibility.
 */
package come.yifeng.huaqiao_doctor.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyChronometer(Context context) {
		super(context);
	}

	/**
	 * 设置可见性，始终按窗口可见处理
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(View.VISIBLE);
	}

}
