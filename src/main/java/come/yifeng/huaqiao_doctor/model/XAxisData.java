/*
 * Two public lists, text labels and Date values, with no accessors or checks.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.Date;
import java.util.List;

public class XAxisData {
    public List<String> labels;
    public List<Date> times;
}
