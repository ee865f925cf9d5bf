/*
 * Carries a warning threshold and four blood pressure bounds as ints, with plain accessors and a
 * toString that lists all five.
 */
package come.yifeng.huaqiao_doctor.model;

/*修改预警*/
public class HealthyWarnSetPressValue {
    /**
     * Each field is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0. Setters accept any int, and nothing checks that a lower bound stays at or below
     * its upper bound.
     */
    private int threshold;//预警值
    private int minPeakValue;//收缩压下限
    private int maxPeakValue;//收缩压上限
    private int minValleyValue;//舒张压下限
    private int maxValleyValue;//舒张压上限

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getMinPeakValue() {
        return minPeakValue;
    }

    public void setMinPeakValue(int minPeakValue) {
        this.minPeakValue = minPeakValue;
    }

    public int getMaxPeakValue() {
        return maxPeakValue;
    }

    public void setMaxPeakValue(int maxPeakValue) {
        this.maxPeakValue = maxPeakValue;
    }

    public int getMinValleyValue() {
        return minValleyValue;
    }

    public void setMinValleyValue(int minValleyValue) {
        this.minValleyValue = minValleyValue;
    }

    public int getMaxValleyValue() {
        return maxValleyValue;
    }

    public void setMaxValleyValue(int maxValleyValue) {
        this.maxValleyValue = maxValleyValue;
    }

    @Override
    public String toString() {
        // With only threshold set to 5, this prints HealthyWarnSetPressValue{threshold=5,
        // minPeakValue=0, maxPeakValue=0, minValleyValue=0, maxValleyValue=0}.
        return "HealthyWarnSetPressValue{" +
                "threshold=" + threshold +
                ", minPeakValue=" + minPeakValue +
                ", maxPeakValue=" + maxPeakValue +
                ", minValleyValue=" + minValleyValue +
                ", maxValleyValue=" + maxValleyValue +
                '}';
    }
}
