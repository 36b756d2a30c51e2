// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: a small
// replacement with only the members DashboardFragment and ReportLegendAdapter use.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries and the colours to draw them in (used in turn, from the first). */
public abstract class DataSet<T extends Entry> {
    protected List<T> mEntries;
    private String label;
    private List<Integer> colors = new ArrayList<>();
    private int valueTextColor = 0xFF000000;

    public DataSet(List<T> entries, String label) {
        this.mEntries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getEntries() { return mEntries; }
    public int getEntryCount() { return mEntries.size(); }
    public T getEntryForIndex(int index) { return mEntries.get(index); }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public List<Integer> getColors() { return colors; }
    public int getColor() { return colors.get(0); }
    public int getColor(int index) { return colors.get(index % colors.size()); }
    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }
    public void setColors(int... values) {
        colors = new ArrayList<>();
        for (int c : values) colors.add(c);
    }
    public void setColors(List<Integer> values) { colors = new ArrayList<>(values); }

    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
}
