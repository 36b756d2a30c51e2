// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: a small
// replacement with only the members DashboardFragment and ReportLegendAdapter use.
package com.github.mikephil.charting.components;

/** One legend line: a label and the colour of its form. */
public class LegendEntry {
    public String label;
    public int formColor;

    public LegendEntry() { }

    public LegendEntry(String label, int formColor) {
        this.label = label;
        this.formColor = formColor;
    }
}
