// Stand-in for MPAndroidChart 3.x's Chart: a view that keeps its data, description, legend and marker.
// Touching it (when touch is enabled) highlights the entry nearest to the finger, drawn with the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class Chart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    LineData data;
    MarkerView marker;
    Highlight highlighted;
    private boolean touchEnabled = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** No animation: the data is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** The highlight for the entry nearest to pixel x, or null. */
    abstract Highlight highlightAt(float x);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        highlighted = highlightAt(event.getX());
        invalidate();
        return true;
    }
}
