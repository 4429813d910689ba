// Stand-in for YAxis of MPAndroidChart.
// Not the real library: a vertical axis's settings (left or right of the chart).
package com.github.mikephil.charting.components;

/**
 * No side or space settings here.
 */
public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }
}
