// Stands in for MPAndroidChart (com.github.mikephil.charting), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis; the plain chart writes its labels under the plot, one every granularity
 * step.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    /**
     * Never read: labels always go below the plot, though the library defaults to TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float granularity = 1f;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }
}
