/*
 * Subclasses override onText to receive one String response per call.
 */
package come.yifeng.huaqiao_doctor.d;

/**
 * 类描述：封装 回调
 */
public abstract class StringCallback {
	public abstract void onText(String response);

}
