// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: a small
// replacement with only the members DashboardFragment and ReportLegendAdapter use.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData() { }

    public LineData(LineDataSet... dataSets) {
        for (LineDataSet set : dataSets) addDataSet(set);
    }
}
