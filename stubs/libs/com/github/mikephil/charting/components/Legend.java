// Stand-in for Legend of MPAndroidChart.
// Not the real library: only its on/off switch; the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

/**
 * Holds no settings.
 */
public class Legend extends ComponentBase {
}
