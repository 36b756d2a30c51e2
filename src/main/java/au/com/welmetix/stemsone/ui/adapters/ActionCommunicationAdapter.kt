/*
 * Shows a list of action communications in a RecyclerView, one row per item with sender, comment
 * text and a reformatted date. The adapter owns a mutable list that setCommunications replaces
 * wholesale and addItem prepends to, and both redraw every row. onCreateViewHolder inflates a row
 * and wraps it in a ViewHolder, and onBindViewHolder hands the item at a position to
 * ViewHolder.bind, which fills the text views.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.ActionCommunicationDomain
import java.text.ParseException
import java.text.SimpleDateFormat

class ActionCommunicationAdapter: RecyclerView.Adapter<ActionCommunicationAdapter.ViewHolder>() {

    /**
     * Backing list in display order: index 0 is the top row. Only this adapter changes it, so
     * every change goes through a method that notifies the RecyclerView.
     */
    private val communications = mutableListOf<ActionCommunicationDomain>()

    class ViewHolder(rootView: View): RecyclerView.ViewHolder(rootView) {
        private var userNameTextView: TextView ? = null
        private var dateTextView: TextView ? = null
        private var commentTextView: TextView ? = null
        // Views are looked up once per holder, so a recycled row is rebound without another
        // findViewById.
        init {
            userNameTextView = rootView.findViewById(R.id.userNameTextView)
            dateTextView = rootView.findViewById(R.id.commDateTextView)
            commentTextView = rootView.findViewById(R.id.communicationTextView)
        }
        fun bind(communicationDomain: ActionCommunicationDomain) {
            userNameTextView?.text = communicationDomain.fromUser
            commentTextView?.text = communicationDomain.description

            //Date formatting
            dateTextView?.text = null
            // The date was cleared just above, so a recycled row shows no date when dateAdded is
            // null or unparsable, instead of the previous row's date.
            if (communicationDomain.dateAdded != null) {
                try {
                    // Takes a timestamp in year-month-day'T'hour:minute:second form and redisplays
                    // it as day/month/year, dropping the time part.
                    val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val date = inputDateFormat.parse(communicationDomain.dateAdded!!)
                    val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                    dateTextView?.text = dateFormat.format(date)
                } catch (e : ParseException) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not appear until this is called again.
     */
    fun setCommunications(envAmounts: List<ActionCommunicationDomain>) {
        communications.clear()
        communications.addAll(envAmounts)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_action_communications, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(communications[position])
    }

    override fun getItemCount() = communications.size

    /**
     * Inserting at index 0 puts the newest communication at the top; the full refresh rebinds
     * every visible row.
     */
    fun addItem(communicationDomain: ActionCommunicationDomain) {
        communications.add(0, communicationDomain)
        notifyDataSetChanged()
    }
}
