// Stands in for MPAndroidChart (com.github.mikephil.charting), which no registry serves:
// a small replacement written for this app, with only what the app's code uses.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The line data sets of a chart.
 */
public class LineData {

    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData() {
    }

    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
