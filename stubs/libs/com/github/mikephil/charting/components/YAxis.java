// Stand-in for YAxis of MPAndroidChart.
// Not the real library: a vertical axis's settings (left or right of the chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private final AxisDependency side;
    private boolean drawZeroLine;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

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
