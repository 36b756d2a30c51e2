/*
 * Shows event detail groups in a RecyclerView, each row with a title and a description. The title
 * comes from the item's eventGroupId: five ids defined on EventGroupFormActivity map to string
 * resources, and any other id falls back to the item's formName. The description is always the
 * item's title. A tap calls the constructor's onItemClicked with the item, both text views and the
 * row's current adapter position. The list given to the constructor is held directly, so setItems
 * empties and refills that same list object.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.EventDetailsDomain
import au.com.welmetix.stemsone.ui.activities.EventGroupFormActivity

/**
 * items defaults to a new empty list. A list passed in is not copied, so setItems changes the
 * caller's list in place.
 */
class EventDetailsGroupsAdapter(
    private var items : ArrayList<EventDetailsDomain> = ArrayList(),
    private val onItemClicked : (
        domain: EventDetailsDomain,
        titleTextView: TextView, descTextView: TextView, position:Int)
    -> Unit
    ) : RecyclerView.Adapter<EventDetailsGroupsAdapter.ViewHolder>() {

    /**
     * context is used to look up the group title strings.
     */
    class ViewHolder(
        root: View,
        val context: Context): RecyclerView.ViewHolder(root) {

        var titleTextView : TextView ?= null
        var descTextView : TextView ?= null

        init {
            titleTextView = root.findViewById(R.id.title_Tv)
            descTextView = root.findViewById(R.id.description_Tv)

        }

        fun bind(
            item: EventDetailsDomain,
            onItemClicked: (
                domain: EventDetailsDomain,
                titleTextView: TextView, descTextView: TextView, position:Int
            ) -> Unit) {

            // For example, an item whose eventGroupId equals EventGroupFormActivity.DAMAGE_ID gets
            // the title_event_damage string. An id matching none of the five branches shows
            // formName instead.
            when(item.eventGroupId) {
                EventGroupFormActivity.INJURY_ID -> {
                    titleTextView?.text = context.resources.getString(R.string.title_event_injury)
                }
                EventGroupFormActivity.DAMAGE_ID -> {
                    titleTextView?.text = context.resources.getString(R.string.title_event_damage)
                }
                EventGroupFormActivity.ENVIRONMENTAL_ID -> {
                    titleTextView?.text = context.resources.getString(R.string.title_event_environmental)
                }
                EventGroupFormActivity.NEAR_MISS_ID -> {
                    titleTextView?.text = context.resources.getString(R.string.title_event_near_miss)
                }
                EventGroupFormActivity.OTHER_ID -> {
                    titleTextView?.text = context.resources.getString(R.string.title_event_others)
                }
                else -> titleTextView?.text = item.formName
            }

            descTextView?.text = item.title


            // adapterPosition is read when the tap happens, not at bind time, so it matches the
            // row's current place. It can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            itemView.setOnClickListener {
                onItemClicked.invoke(item,
                    titleTextView!!, descTextView!!, adapterPosition)
            }
        }
    }

    /**
     * Clears and refills the held list, then redraws every row.
     */
    fun setItems(items: List<EventDetailsDomain>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The cast requires view_holder_news to have a LinearLayout root; any other root type
        // throws ClassCastException here.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_holder_news, parent, false) as LinearLayout
        return ViewHolder(view, parent.context)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, onItemClicked)
    }

}
