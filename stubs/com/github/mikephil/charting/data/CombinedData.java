// Stands in for MPAndroidChart (com.github.mikephil.charting), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * What a combined chart shows; the app only gives it line data. The value formatter writes the
 * value labels of every data set.
 */
public class CombinedData {

    private LineData lineData = new LineData();
    private ValueFormatter valueFormatter;

    public CombinedData() {
    }

    public void setData(LineData data) {
        this.lineData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The largest x of all entries, 0 when there are none. */
    public float getXMax() {
        boolean any = false;
        float max = 0f;
        for (LineDataSet set : lineData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (!any || e.getX() > max) {
                    max = e.getX();
                    any = true;
                }
            }
        }
        return max;
    }
}
