// Stand-in for MPAndroidChart 3.x's LineChart, drawn plainly: each data set as a polyline with circles
// at its entries, the x axis line along the bottom with one label per entry (through the axis' value
// formatter), and the marker over the highlighted entry. The y axes, grid, legend and description are
// kept as settings but not drawn; there is no zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float minX, maxX, minY, maxY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /**
     * Empty here, as are the two below: in MPAndroidChart they turn the grid background and the
     * zoom gestures on or off.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    private float left() {
        return 16 * density;
    }

    private float px(float x) {
        return left() + (maxX > minX ? (x - minX) / (maxX - minX) : 0.5f) * (getWidth() - 2 * left());
    }

    /**
     * Maps the data's lowest and highest y to the bottom and top of the plot, where MPAndroidChart
     * adds the y axis' top and bottom spacing (ten percent by default) around that range.
     */
    private float py(float y) {
        float top = 16 * density, bottom = getHeight() - 24 * density;
        return bottom - (maxY > minY ? (y - minY) / (maxY - minY) : 0.5f) * (bottom - top);
    }

    private boolean measureData() {
        minX = minY = Float.MAX_VALUE;
        maxX = maxY = -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
                any = true;
            }
        }
        return any;
    }

    @Override
    Highlight highlightAt(float x) {
        Highlight nearest = null;
        float best = Float.MAX_VALUE;
        if (measureData()) {
            for (int s = 0; s < data.getDataSets().size(); s++) {
                ILineDataSet set = data.getDataSets().get(s);
                for (int i = 0; set.isHighlightEnabled() && i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (Math.abs(px(e.getX()) - x) < best) {
                        best = Math.abs(px(e.getX()) - x);
                        nearest = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || !measureData()) {
            return;
        }
        float axisY = getHeight() - 24 * density;
        if (xAxis.isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                paint.setStrokeWidth(density);
                canvas.drawLine(left(), axisY, getWidth() - left(), axisY, paint);
            }
            // One label per entry of the first data set; MPAndroidChart instead spaces the labels
            // by the axis' label count and granularity.
            if (xAxis.getValueFormatter() != null) {
                paint.setColor(xAxis.getTextColor());
                paint.setTextSize(10 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                ILineDataSet first = data.getDataSets().get(0);
                for (int i = 0; i < first.getEntryCount(); i++) {
                    float x = first.getEntryForIndex(i).getX();
                    canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), px(x), axisY + 16 * density, paint);
                }
            }
        }
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(px(e.getX()), py(e.getY()));
                } else {
                    path.lineTo(px(e.getX()), py(e.getY()));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(0xFFFFFFFF);
                    canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density / 2, paint);
                }
            }
        }
        if (highlighted != null) {
            ILineDataSet set = data.getDataSets().get(highlighted.getDataSetIndex());
            float x = px(highlighted.getX()), y = py(highlighted.getY());
            paint.setColor(set.getHighLightColor());
            paint.setStrokeWidth(density);
            // Only the vertical highlight line is drawn; MPAndroidChart's line data sets also draw
            // a horizontal one by default.
            canvas.drawLine(x, 16 * density, x, axisY, paint);
            if (marker != null) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    if (set.getEntryForIndex(i).getX() == highlighted.getX()) {
                        marker.refreshContent(set.getEntryForIndex(i), highlighted);
                        marker.draw(canvas, x, y);
                        break;
                    }
                }
            }
        }
    }
}
