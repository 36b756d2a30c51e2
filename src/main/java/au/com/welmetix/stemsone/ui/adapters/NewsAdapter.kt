/*
 * Shows news items in a RecyclerView, with each row inflated from the news layout and filled by
 * its ViewHolder. The adapter keeps its own mutable list, and setItems replaces that list
 * wholesale before asking for a full redraw. A row click passes the item to onItemClicked along
 * with that row's title and description views.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.NewsItemDomain

class NewsAdapter(private var items: ArrayList<NewsItemDomain> = ArrayList(), private val onItemClicked: (NewsItemDomain, TextView, TextView) -> Unit) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_news, parent, false) as LinearLayout
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], onItemClicked)
    }

    /**
     * Clears the list, then copies the given items into it, so later changes to the caller's list
     * do not reach the adapter. notifyDataSetChanged then rebinds every visible row.
     */
    fun setItems(items: List<NewsItemDomain>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        /**
         * The views are looked up once for each holder and reused each time the holder is recycled
         * for another item.
         */
        var titleTextView: TextView? = root.findViewById(R.id.textview_newsItemTitle)
        var descTextView: TextView? = root.findViewById(R.id.textview_newsItemDesc)
        var totalFilesTextView: TextView? = root.findViewById(R.id.totalFilesTextView)
        var attachmentsLayout: LinearLayout? = root.findViewById(R.id.linearlayout_newsAttachmentsRoot)

        fun bind(item: NewsItemDomain, onItemClicked: (NewsItemDomain, TextView, TextView) -> Unit) {
            titleTextView?.text = item.title
            descTextView?.text = item.content
            // The count is shown as text, so three attachments read "3".
            totalFilesTextView?.text = item.attachments?.size.toString()

            attachmentsLayout?.visibility = if (item.attachments?.isNotEmpty()!!) View.VISIBLE else View.GONE
            // Unread news items are shown in bold
            titleTextView?.setTypeface(null, if (item.readDate != null) Typeface.NORMAL else Typeface.BOLD)

            // The listener is set again on every bind, replacing the one from the item this
            // recycled holder showed before.
            itemView.setOnClickListener {
                onItemClicked(item, titleTextView!!, descTextView!!)
            }
        }

    }
}
