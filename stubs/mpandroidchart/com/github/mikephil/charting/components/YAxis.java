// Stand-in for MPAndroidChart 3.x's YAxis (not drawn by the plain renderer).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setDrawZeroLine(boolean enabled) {
    }
}
