// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: a small
// replacement with only the members DashboardFragment and ReportLegendAdapter use.
package com.github.mikephil.charting.components;

/** The chart's description text; the dashboard only turns it off. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
