// Stand-in for ComponentBase of MPAndroidChart.
// Not the real library: the common on/off switch of a chart part.
package com.github.mikephil.charting.components;

/**
 * Only the on/off switch; no offsets.
 */
public abstract class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
