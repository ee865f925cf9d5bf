/*
 * Abstract callback that subclasses implement to receive a single int result.
 */
package come.yifeng.huaqiao_doctor.d;

public abstract class IntCallback {
	public abstract void onNumber(int response);

}
