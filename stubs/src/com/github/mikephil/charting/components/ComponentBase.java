// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: a small
// replacement with only the members DashboardFragment and ReportLegendAdapter use.
package com.github.mikephil.charting.components;

/** What every chart component shares: whether it is drawn, and its text size (dp) and colour. */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = 10f;
    protected int mTextColor = 0xFF000000;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public float getTextSize() { return mTextSize; }
    public void setTextSize(float size) { mTextSize = size; }
    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
}
