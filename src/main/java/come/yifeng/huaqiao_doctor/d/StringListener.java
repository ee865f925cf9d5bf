/*
 * Single-method listener that is handed one String result per call.
 */
package come.yifeng.huaqiao_doctor.d;

public interface StringListener {
	void onString(String result);
}
