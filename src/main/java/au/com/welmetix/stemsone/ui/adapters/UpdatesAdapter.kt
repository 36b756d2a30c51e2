/*
 * Shows updates as RecyclerView rows, each with a title, a date, an attachment count and an
 * attachments area. setUpdates replaces the adapter's own list and redraws the rows.
 * onBindViewHolder hands each update and the click callback to ViewHolder.bind, which fills the
 * row and reports taps with the update and its title view.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.extensions.toStringDDMMM
import au.com.welmetix.stemscommon.models.Update
import au.com.welmetix.stemsone.R

class UpdatesAdapter(
    private val clickListener: (updateItem: Update, view: TextView) -> Unit
) : RecyclerView.Adapter<UpdatesAdapter.ViewHolder>() {


    /**
     * The adapter's own copy of the updates, filled only by setUpdates; positions given to
     * onBindViewHolder index into this list.
     */
    private val mUpdates = mutableListOf<Update>()

    fun setUpdates(updates: List<Update>) {
        mUpdates.clear()
        mUpdates.addAll(updates)
        // All rows are rebound because any part of the list may have changed.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_holder_updates, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mUpdates[position]
        holder.bind(item,clickListener)
    }

    override fun getItemCount() = mUpdates.size


    class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

        private var titleTextView: TextView? = null
        private var dateTextView: TextView? = null

        private var totalFilesTextView: TextView? = null
        private var attachmentsLayout: LinearLayout? = null
        init {

            titleTextView = rootView.findViewById(R.id.titleTextView)
            dateTextView = rootView.findViewById(R.id.dateTextView)
            totalFilesTextView = rootView.findViewById(R.id.totalFilesTextView)
            attachmentsLayout = rootView.findViewById(R.id.attachmentsLayout)
        }

        /**
         * Typeface and visibility are set on every bind, both on and off, so a recycled row keeps
         * no bold title or hidden area from the item it showed before.
         */
        fun bind(update: Update, clickListener: (updateItem: Update, view: TextView) -> Unit) {
            titleTextView?.text = update.title

            dateTextView?.text = update.dateMillis.toStringDDMMM()

            // The count is the size of the attachments list as text; for example, three
            // attachments give "3".
            totalFilesTextView?.text = update.attachments.size.toString()

            // Unseen updates are shown in bold
            titleTextView?.setTypeface(null, if (!update.seen)  Typeface.BOLD else Typeface.NORMAL)
            // With no attachments the area is set to GONE, which also removes its space from the
            // row instead of only hiding it.
            attachmentsLayout?.visibility = if (update.attachments.isNotEmpty()) View.VISIBLE else View.GONE

            // Reassigned on each bind so that a tap reports the update now shown in this recycled
            // row.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(p0: View?) {
                    clickListener.invoke(update, titleTextView!!)
                }
            })


        }

    }
}
