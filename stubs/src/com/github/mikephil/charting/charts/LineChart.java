// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: a small
// replacement with only the members DashboardFragment and ReportLegendAdapter use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Each data set as a line (filled below when asked) over the x range, with the x labels below and the legend above. */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    /**
     * Draws no value text and no circles at the points, whatever the data asks; the library draws
     * both by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0f;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float pad = 8 * mDensity, top = 28 * mDensity, bottom = getHeight() - 24 * mDensity;
        float left = pad, right = getWidth() - pad;
        float spanX = maxX > minX ? maxX - minX : 1f, spanY = maxY > 0 ? maxY : 1f;
        for (LineDataSet set : mData.getDataSets()) {
            Path line = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - minX) / spanX * (right - left);
                float y = bottom - e.getY() / spanY * (bottom - top);
                if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            }
            if (set.isDrawFilledEnabled() && set.getEntryCount() > 0) {
                Path fill = new Path(line);
                fill.lineTo(right, bottom);
                fill.lineTo(left, bottom);
                fill.close();
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getFillColor());
                linePaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, linePaint);
            }
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * mDensity);
            canvas.drawPath(line, linePaint);
        }
        // The labels always go along the bottom, whatever the axis position, whose default is TOP
        // as in the library, which draws them at the top; no y axis and no grid lines are drawn
        // here.
        if (xAxis.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(Color.DKGRAY);
            mTextPaint.setTextSize(xAxis.getTextSize() * mDensity);
            for (float x = minX; x <= maxX; x += Math.max(xAxis.getGranularity(), 1f)) {
                String label = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter().getFormattedValue(x, xAxis) : String.valueOf((int) x);
                canvas.drawText(label, left + (x - minX) / spanX * (right - left), getHeight() - 6 * mDensity, mTextPaint);
            }
        }
        // Only the first entry's label is drawn, at the top right and without its colour form,
        // while the library draws every entry with its form, by default along the bottom left.
        if (mLegend.isEnabled() && mLegend.getEntries().length > 0) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setColor(mLegend.getTextColor());
            mTextPaint.setTextSize(mLegend.getTextSize() * mDensity);
            String label = mLegend.getEntries()[0].label;
            canvas.drawText(label == null ? "" : label, right, 18 * mDensity, mTextPaint);
        }
    }
}
