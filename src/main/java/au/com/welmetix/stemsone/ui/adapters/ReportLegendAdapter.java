/*
 * Renders chart legend entries from the MPAndroidChart library as RecyclerView rows, each with a
 * color swatch and a label. The caller's list is kept as is, and the adapter has no method that
 * sends change notifications, so edits to that list after construction appear only when rows
 * happen to be rebound.
 */
package au.com.welmetix.stemsone.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welmetix.stemsone.R;

import com.github.mikephil.charting.components.LegendEntry;

import java.util.List;

public class ReportLegendAdapter extends RecyclerView.Adapter<ReportLegendAdapter.ViewHolder> {

    private List<LegendEntry> entries;

    public ReportLegendAdapter(List<LegendEntry> entries) {
        // Stored by reference rather than copied; a null list would make getItemCount throw.
        this.entries = entries;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout itemLayoutView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_report_legend, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LegendEntry entry = entries.get(position);
        holder.legendTextView.setText(entry.label);
        // formColor is a color int, applied directly as the swatch view's background.
        holder.legendColorIndicator.setBackgroundColor(entry.formColor);
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View legendColorIndicator;
        public TextView legendTextView;

        private ViewHolder(View itemView) {
            super(itemView);

            legendColorIndicator = itemView.findViewById(R.id.legendColorIndicator);
            legendTextView = itemView.findViewById(R.id.legendTextView);
        }
    }
}
