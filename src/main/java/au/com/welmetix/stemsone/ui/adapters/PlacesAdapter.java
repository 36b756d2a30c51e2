/*
 * Shows map place suggestions in a RecyclerView, each row with the place's primary text as title
 * and its full text below. setUpdates replaces the list and redraws it. A row tap looks up the
 * place at the row's current adapter position and passes it to the listener set through
 * setOnSelectedListener.
 */
package au.com.welmetix.stemsone.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welmetix.stemsone.R;

import au.com.welmetix.stemscommon.location.MapPlace;

import java.util.ArrayList;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.ViewHolder> {

    /**
     * May stay unset; the click handler checks it for null before calling.
     */
    private OnPlaceSelectedListener mOnPlaceSelected;

    public void setOnSelectedListener(OnPlaceSelectedListener updateSelectedListener) {
        this.mOnPlaceSelected = updateSelectedListener;
    }

    public interface OnPlaceSelectedListener {
        void onPlaceSelected(MapPlace place);
    }

    // region Variables
    private List<MapPlace> places = new ArrayList<>();
    // endregion

    public void setUpdates(List<MapPlace> places) {
        // Copies into the adapter-owned list, so later changes to the caller's list don't appear
        // until setUpdates is called again.
        this.places.clear();
        this.places.addAll(places);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout itemLayoutView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_map_place, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MapPlace place = places.get(position);
        holder.titleTextView.setText(place.getPrimaryText());
        // The place is attached to the title view as its tag; nothing in this adapter reads it
        // back.
        holder.titleTextView.setTag(place);
        holder.descTextView.setText(place.getFullText());
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView descTextView;

        private ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            descTextView = itemView.findViewById(R.id.descTextView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it matches the current list after
                    // updates; NO_POSITION during a pending layout change is ignored.
                    int index = getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MapPlace place = places.get(index);
                    // A null element in the list, or no listener, makes the tap do nothing.
                    if (place != null && mOnPlaceSelected != null) {
                        mOnPlaceSelected.onPlaceSelected(place);
                    }
                }
            });
        }
    }
}
