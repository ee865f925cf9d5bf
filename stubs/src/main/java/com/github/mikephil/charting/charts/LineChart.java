/*
 * Stand-in for MPAndroidChart (v2 API) com.github.mikephil.charting.charts.LineChart, which is not
 * served here. Written from the project's callers only: a plain view that keeps the data and the
 * settings it is given, draws each line as a polyline over the x labels, and on a tap hands the
 * entry nearest to the tapped x position to the OnChartValueSelectedListener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * The library's LineChart is a ViewGroup subclass that also draws axes, grid, legend and
 * description, while this stub extends a plain View and draws only each line and its points.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineData data;
    private OnChartValueSelectedListener selectionListener;
    private String description = "Description";
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;
    private boolean drawBorders;
    private boolean drawGridBackground = true;
    /**
     * These gesture flags are only stored, so unlike the library this view never drags, scales or
     * zooms, whatever they are set to.
     */
    private boolean doubleTapToZoomEnabled = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private int animationMillisX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** The data last given with setData, or null. */
    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        this.selectionListener = l;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Kept only: the stand-in draws the lines at once. */
    public void animateX(int durationMillis) {
        this.animationMillisX = durationMillis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int labels = data == null ? 0 : data.getXVals().size();
        if (!hasEntries()) {
            String text = noDataTextDescription != null && noDataText.isEmpty() ? noDataTextDescription : noDataText;
            paint.setColor(Color.GRAY);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        // Only a fixed minimum on the left axis changes the drawing; the other axis, legend and
        // border settings are kept but never read here.
        if (axisLeft.getAxisMinValue() != null) {
            min = axisLeft.getAxisMinValue();
        }
        if (max <= min) {
            max = min + 1;
        }
        float pad = 8 * getResources().getDisplayMetrics().density;
        float w = getWidth() - 2 * pad;
        float h = getHeight() - 2 * pad;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            List<Entry> entries = set.getYVals();
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = pad + w * e.getXIndex() / Math.max(1, labels - 1);
                float y = pad + h - h * (e.getVal() - min) / (max - min);
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                canvas.drawCircle(x, y, 3 * getResources().getDisplayMetrics().density, paint);
                lastX = x;
                lastY = y;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // Every lifted touch selects the entry whose x index is nearest the tapped x across all
        // lines, with the tapped y ignored, and no highlight is drawn as the library would.
        if (event.getAction() == MotionEvent.ACTION_UP && selectionListener != null) {
            int labels = data == null ? 0 : data.getXVals().size();
            float pad = 8 * getResources().getDisplayMetrics().density;
            float w = getWidth() - 2 * pad;
            float tappedIndex = labels <= 1 || w <= 0 ? 0 : (event.getX() - pad) / w * (labels - 1);
            Entry nearest = null;
            int nearestSet = -1;
            if (data != null) {
                for (int s = 0; s < data.getDataSets().size(); s++) {
                    for (Entry e : data.getDataSets().get(s).getYVals()) {
                        if (nearest == null || Math.abs(e.getXIndex() - tappedIndex) < Math.abs(nearest.getXIndex() - tappedIndex)) {
                            nearest = e;
                            nearestSet = s;
                        }
                    }
                }
            }
            if (nearest != null) {
                selectionListener.onValueSelected(nearest, nearestSet, new Highlight(nearest.getXIndex(), nearestSet));
            } else {
                selectionListener.onNothingSelected();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (int s = 0; s < data.getDataSets().size(); s++) {
            if (!data.getDataSets().get(s).getYVals().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
