/*
 * Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.data.LineData, which is not
 * served here: the x labels of a line chart and its lines. Written from the project's callers only.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this(xVals, new ArrayList<LineDataSet>());
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    /** Used by the stand-in chart to draw and to find the tapped entry. */
    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
