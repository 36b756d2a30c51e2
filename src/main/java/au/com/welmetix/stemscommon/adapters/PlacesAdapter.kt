/*
 * Shows place suggestions in a RecyclerView and hands the tapped place to the listener given at
 * construction. setUpdates replaces the whole list and redraws it, and onBindViewHolder fills each
 * row's title and description. The click listener is set once per holder in init and looks up the
 * place by the holder's position at the moment of the tap.
 */
package au.com.welmetix.stemscommon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import au.com.welmetix.stemscommon.R
import au.com.welmetix.stemscommon.location.MapPlace

class PlacesAdapter(private val onPlaceSelectedListener: (MapPlace) -> Unit) : RecyclerView.Adapter<PlacesAdapter.ViewHolder>() {

    internal var places: MutableList<MapPlace> = ArrayList()

    /**
     * The places are copied into the adapter's own list, and notifyDataSetChanged redraws every
     * row.
     */
    fun setUpdates(places: List<MapPlace>) {
        this.places.clear()
        this.places.addAll(places)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlacesAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_map_place
                , parent, false) as RelativeLayout
            , onPlaceSelectedListener
        )
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val place = places[position]
        holder.titleTextView.text = place.primaryText
        // The tag keeps the bound place on the title view alongside its text.
        holder.titleTextView.tag = place
        holder.descTextView.text = place.fullText
    }

    inner class ViewHolder(root: View, listener: (MapPlace) -> Unit) : RecyclerView.ViewHolder(root) {

        var titleTextView: TextView = root.findViewById(R.id.titleTextView)
        var descTextView: TextView = root.findViewById(R.id.descTextView)

        init {
            root.setOnClickListener {
                // The position is read at click time because the holder may since have been
                // rebound to another row; it is NO_POSITION when the item is gone.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    listener(places[position])
                }
            }
        }
    }
}
