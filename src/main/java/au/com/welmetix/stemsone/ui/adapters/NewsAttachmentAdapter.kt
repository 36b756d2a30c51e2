/*
 * Lists a news item's attachments by file name, binding each row from a list that is fixed at
 * construction. A click passes the attachment and that row's icon and progress bar to the supplied
 * lambda. The caller can then update those views for the tapped row alone.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.NewsAttachmentDomain

/**
 * The adapter has no method to replace the attachment list after it is built.
 */
class NewsAttachmentAdapter(private val attachments: List<NewsAttachmentDomain>, private val clickListener: (NewsAttachmentDomain, ImageView, ProgressBar) -> Unit): RecyclerView.Adapter<NewsAttachmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =LayoutInflater.from(parent.context).inflate(R.layout.view_holder_update_attachment, parent,false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(attachments[position], clickListener)
    }

    class ViewHolder(rootView: View): RecyclerView.ViewHolder(rootView){
        private var iconImageView: ImageView? = rootView.findViewById(R.id.iconImageView)
        private var progress:ProgressBar? = rootView.findViewById(R.id.progress)
        private var nameTextView: TextView? = rootView.findViewById(R.id.nameTextView)
        fun bind(attachment: NewsAttachmentDomain, clickListener: (NewsAttachmentDomain, ImageView, ProgressBar) -> Unit) {
                nameTextView?.text = attachment.attachmentFileName
                // The listener is set again on each bind, so a recycled row reports its current
                // attachment and not the previous one.
                itemView.setOnClickListener{
                    clickListener(attachment, iconImageView!!, progress!!)
                }
        }
    }
}
