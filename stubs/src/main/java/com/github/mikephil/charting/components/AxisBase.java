/*
 * Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.components.AxisBase, which is
 * not served here: the settings both axes share.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }
}
