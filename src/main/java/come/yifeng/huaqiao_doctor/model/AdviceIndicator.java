package come.yifeng.huaqiao_doctor.model;

/**
 * One warning threshold set of a client: sensorType (17 heart rate, 18 blood pressure, 21 blood
 * sugar, 22 blood oxygen, 23 temperature), type URGENT or FOCUS, and its values. The values are
 * kept as text, as the server's numbers read into String fields.
 */
public class AdviceIndicator {
    private String sensorType;
    private String type;
    private DataBean data;

    public String getSensorType() {
        return sensorType;
    }

    public String getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Blood pressure uses the peak (systolic) and valley (diastolic) pairs, blood sugar the three
     * numbered pairs, the other sensors minValue and maxValue; every set has a threshold.
     */
    public static class DataBean {
        private String minValue;
        private String maxValue;
        private String threshold;
        private String minPeakValue;
        private String maxPeakValue;
        private String minValleyValue;
        private String maxValleyValue;
        private String minValue0;
        private String maxValue0;
        private String minValue1;
        private String maxValue1;
        private String minValue2;
        private String maxValue2;

        public String getMinValue() {
            return minValue;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public String getThreshold() {
            return threshold;
        }

        public String getMinPeakValue() {
            return minPeakValue;
        }

        public String getMaxPeakValue() {
            return maxPeakValue;
        }

        public String getMinValleyValue() {
            return minValleyValue;
        }

        public String getMaxValleyValue() {
            return maxValleyValue;
        }

        public String getMinValue0() {
            return minValue0;
        }

        public String getMaxValue0() {
            return maxValue0;
        }

        public String getMinValue1() {
            return minValue1;
        }

        public String getMaxValue1() {
            return maxValue1;
        }

        public String getMinValue2() {
            return minValue2;
        }

        public String getMaxValue2() {
            return maxValue2;
        }
    }
}
