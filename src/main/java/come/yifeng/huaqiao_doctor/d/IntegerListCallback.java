/*
 * Callback interface that receives a whole list of Integer values in one call.
 */
package come.yifeng.huaqiao_doctor.d;

import java.util.List;

public interface IntegerListCallback {
	void onNumbers(List<Integer> response);
}
