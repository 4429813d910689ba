// Stand-in for ValueFormatter of MPAndroidChart.
// Not the real library: turns an axis value into its label; subclasses override getAxisLabel.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    /**
     * Whole values lose ".0" here, unlike the library.
     */
    public String getAxisLabel(float value, AxisBase axis) {
        if (value == Math.rint(value) && !Float.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }
}
