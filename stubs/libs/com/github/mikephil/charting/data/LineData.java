// Stand-in for LineData of MPAndroidChart.
// Not the real library: the data a LineChart shows (one data set, as the app gives it).
package com.github.mikephil.charting.data;

/**
 * Holds one set; the library's, many.
 */
public class LineData {
    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return dataSet;
    }
}
