// Stand-in for Description of MPAndroidChart.
// Not the real library: the app only ever clears it (setDescription(null)), so it holds nothing.
package com.github.mikephil.charting.components;

/**
 * No setText here.
 */
public class Description extends ComponentBase {
}
