/*
 * Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.components.YAxis, which is not
 * served here: keeps the settings the project gives a y axis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private Float axisMinValue;

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    /** The fixed minimum, or null when the axis starts at the data's own minimum. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }
}
