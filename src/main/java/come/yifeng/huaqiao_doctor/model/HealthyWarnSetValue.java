/*
 * Holds a full set of warning bounds as ints: a minValue/maxValue pair, a threshold, and the same
 * four peak and valley bounds that HealthyWarnSetPressValue carries, making its fields a superset
 * of that class's. Accessors store and return values unchanged. toString lists all seven.
 */
package come.yifeng.huaqiao_doctor.model;

public class HealthyWarnSetValue {
    /**
     * Primitive ints default to 0, so a field that was never set reads as 0. No setter rejects a
     * minimum above its maximum, so callers own that ordering.
     */
    private int minValue; //血糖预警下限
    private int maxValue; //血糖预警上限
    private int threshold; //预警值
    private int minPeakValue;//收缩压下限
    private int maxPeakValue;//收缩压上限
    private int minValleyValue;//舒张压下限
    private int maxValleyValue;//舒张压上限

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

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
        // Uses a bracketed format rather than the brace style of HealthyWarnSetPressValue. A fresh
        // object prints as HealthyWarnSetValue [minValue=0, maxValue=0, threshold=0, and so on,
        // with every field 0.
        return "HealthyWarnSetValue [minValue=" + minValue + ", maxValue="
                + maxValue + ", threshold=" + threshold + ", minPeakValue="
                + minPeakValue + ", maxPeakValue=" + maxPeakValue
                + ", minValleyValue=" + minValleyValue + ", maxValleyValue="
                + maxValleyValue + "]";
    }

}
