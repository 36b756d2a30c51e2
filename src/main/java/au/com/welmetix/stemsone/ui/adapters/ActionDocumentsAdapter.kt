/*
 * Lists an action's documents in a RecyclerView, each row showing the file name, a tag line and
 * the upload date reformatted to day/month/year. A tap on a row is forwarded to the activity's
 * handleAttachmentClicked with that row's document. setDocuments fills the list and also stores
 * the activity, and onBindViewHolder passes that activity into every bind. setDocuments must
 * therefore run before any row is bound or any item is added and shown, because the activity field
 * has no other initialiser.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.ActionDocumentDomain
import au.com.welmetix.stemsone.ui.activities.ActionDocumentsActivity
import java.text.ParseException
import java.text.SimpleDateFormat

class ActionDocumentsAdapter: RecyclerView.Adapter<ActionDocumentsAdapter.ViewHolder>() {

    private val documents = mutableListOf<ActionDocumentDomain>()
    /**
     * Assigned only in setDocuments. Reading it before that call throws
     * UninitializedPropertyAccessException, so binding depends on setDocuments having run first.
     */
    private lateinit var activity: ActionDocumentsActivity

    class ViewHolder(rootView: View): RecyclerView.ViewHolder(rootView) {
        private var userNameTextView: TextView ? = null
        private var dateTextView: TextView ? = null
        private var documentTextView: TextView ? = null
        private var documentTagTextView: TextView ? = null

        init {
            userNameTextView = rootView.findViewById(R.id.userNameTextView)
            dateTextView = rootView.findViewById(R.id.commDateTextView)
            documentTextView = rootView.findViewById(R.id.documentNameTextView)
            documentTagTextView = rootView.findViewById(R.id.documentTagTextView)
        }
        fun bind(documentDomain: ActionDocumentDomain, activity: ActionDocumentsActivity) {

            documentTextView?.text = documentDomain.name
            documentTagTextView?.text = "Tag: ${documentDomain.tag}"

            //Date formatting
            dateTextView?.text = ""
            // The date view was set to an empty string just above, so a row with no or unparsable
            // dateUploaded shows nothing rather than a recycled value.
            if (documentDomain.dateUploaded != null) {
                try {
                    // Converts a year-month-day'T'hour:minute:second timestamp to day/month/year.
                    // A ParseException is logged and leaves the date blank.
                    val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val date = inputDateFormat.parse(documentDomain.dateUploaded!!)
                    val dateFormat = SimpleDateFormat("dd/MM/yyyy")
                    dateTextView?.text = dateFormat.format(date)
                } catch (e : ParseException) {
                    e.printStackTrace()
                }
            }

            // The listener is replaced on each bind, so a recycled row forwards the document it
            // currently shows, not the one it was first created for.
            itemView.setOnClickListener { activity.handleAttachmentClicked(documentDomain) }
        }
    }

    /**
     * Replaces the list contents and the activity used for clicks in one step, then redraws every
     * row.
     */
    fun setDocuments(documents: List<ActionDocumentDomain>, activity: ActionDocumentsActivity) {
        this.documents.clear()
        this.documents.addAll(documents)
        this.activity = activity
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_action_documents, parent, false)
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val documentDomain = documents[position]
        holder.bind(documentDomain, activity)
    }

    override fun getItemCount() = documents.size

    /**
     * Prepends the document so it appears first. The rows still bind with the activity stored by
     * the last setDocuments call.
     */
    fun addItem(communicationDomain: ActionDocumentDomain) {
        documents.add(0, communicationDomain)
        notifyDataSetChanged()
    }
}
