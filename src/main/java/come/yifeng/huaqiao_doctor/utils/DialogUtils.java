/*
 * Shows a dialog with a given view as its content, centered, with a caller-chosen width and a
 * height that wraps the content. The two methods differ only in whether a touch outside the dialog
 * closes it.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DialogUtils {
	/**
	 * 弹出Dailog的工具类
	 * @param view
	 * @param dlg
	 * @param width
	 */
	public static void showCenterDialog(View view, Dialog dlg, int width){
		int w = width;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		dlg.setContentView(view, lp);
		WindowManager.LayoutParams mWlpa = dlg.getWindow().getAttributes();
		mWlpa.gravity = Gravity.CENTER; 
		// Used as the window width in pixels, or as a LayoutParams constant such as MATCH_PARENT.
		mWlpa.width = w;
		mWlpa.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(mWlpa);
		dlg.setCanceledOnTouchOutside(true);// 点击Dialog外部时关闭
		dlg.show();
	}

	/**
	 * This variant skips setCanceledOnTouchOutside, so the dialog keeps whatever outside-touch
	 * behavior it already had.
	 */
	public static void showCenterDialogNoCancel(View view, Dialog dlg, int width){
		int w = width;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		dlg.setContentView(view, lp);
		WindowManager.LayoutParams mWlpa = dlg.getWindow().getAttributes();
		mWlpa.gravity = Gravity.CENTER;
		mWlpa.width = w;
		mWlpa.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(mWlpa);
		dlg.show();
	}
}
