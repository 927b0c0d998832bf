// Stand-in for MPAndroidChart 3.x's Description: the chart's description text (not drawn by the plain renderer).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
