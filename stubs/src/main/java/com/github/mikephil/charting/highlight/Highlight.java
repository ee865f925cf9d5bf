/*
 * Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.highlight.Highlight, which is
 * not served here: which value of which line was selected. Written from the project's callers only.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;
    private final int dataSetIndex;

    public Highlight(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    @Override
    public String toString() {
        return "Highlight, xIndex: " + xIndex + ", dataSetIndex: " + dataSetIndex;
    }
}
