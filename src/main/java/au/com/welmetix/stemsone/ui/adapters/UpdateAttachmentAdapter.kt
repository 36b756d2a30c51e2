/*
 * Lists update attachments by name, one RecyclerView row each, from a list given at construction.
 * onBindViewHolder passes each attachment and the shared click callback to ViewHolder.bind.
 * Tapping a row hands the callback that attachment together with the row's own icon and progress
 * bar views.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.models.UpdateAttachment
import au.com.welmetix.stemsone.R

/**
 * attachments is kept as given; nothing here replaces it or calls a notify method, so the row
 * count and contents follow whatever this list holds when the RecyclerView asks.
 */
class UpdateAttachmentAdapter(
    private val attachments: List<UpdateAttachment>,
    private val clickListener: (updateAttachment: UpdateAttachment, icon: ImageView, progress: ProgressBar) -> Unit,
) : RecyclerView.Adapter<UpdateAttachmentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_update_attachment, parent, false
            )
        )
    }

    override fun getItemCount() = attachments.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(attachments[position], clickListener)
    }

    class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        private var iconImageView: ImageView? = null
        private var progress: ProgressBar? = null
        private var nameTextView: TextView? = null
        init {

            iconImageView = rootView.findViewById(R.id.iconImageView)
            progress = rootView.findViewById(R.id.progress)
            nameTextView = rootView.findViewById(R.id.nameTextView)

        }

        fun bind(
            attachment: UpdateAttachment,
            clickListener: (updateAttachment: UpdateAttachment, icon: ImageView, progress: ProgressBar) -> Unit,
        ) {
            nameTextView?.text = attachment.attachmentName
            // Replaced on each bind so that a recycled row's tap refers to the attachment now
            // shown in it, and the icon and progress views passed are the ones belonging to this
            // row.
            itemView.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    clickListener.invoke(attachment, iconImageView!!,progress!!)
                }

            })
        }

    }

}
