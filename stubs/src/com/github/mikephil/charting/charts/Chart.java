// Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: a small
// replacement with only the members DashboardFragment and ReportLegendAdapter use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart view: holds its data, legend and description, and draws the no-data text until it has
 * data. Setting the data recomputes the legend entries, as the library does.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<?>>> extends View {
    protected T mData;
    protected final Legend mLegend = new Legend();
    /**
     * Kept only so callers can turn it off: this stub never draws the description, while the
     * library draws its text in a corner of the chart when it is enabled.
     */
    protected Description mDescription = new Description();
    protected OnChartValueSelectedListener mSelectionListener;
    protected final float mDensity;
    private String noDataText = "No chart data available.";
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setColor(0xFF757575);
    }

    public T getData() { return mData; }

    public void setData(T data) {
        mData = data;
        List<LegendEntry> entries = new ArrayList<>();
        if (data != null) {
            for (DataSet<?> set : data.getDataSets()) {
                if (set instanceof PieDataSet) {
                    PieDataSet pie = (PieDataSet) set;
                    for (int i = 0; i < pie.getEntryCount(); i++) {
                        entries.add(new LegendEntry(pie.getEntryForIndex(i).getLabel(), pie.getColor(i)));
                    }
                } else {
                    entries.add(new LegendEntry(set.getLabel(), set.getColor()));
                }
            }
        }
        mLegend.setEntries(entries);
        invalidate();
    }

    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    public void setDescription(Description description) { mDescription = description; }
    public void setNoDataText(String text) { noDataText = text; }
    /**
     * Only PieChart reads this listener; in this stub LineChart ignores taps, where the library
     * highlights the touched value and reports it.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mSelectionListener = listener; }

    protected boolean hasValues() { return mData != null && mData.getEntryCount() > 0; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
        } else {
            drawData(canvas);
        }
    }

    protected abstract void drawData(Canvas canvas);
}
