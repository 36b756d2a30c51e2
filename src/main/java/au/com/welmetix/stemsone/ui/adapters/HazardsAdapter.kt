/*
 * Shows a list of hazards in a RecyclerView, one row per HazardDomain, with a title, a
 * description, a date, an approval-status chip and a hazard-status chip. Callers replace, extend,
 * insert into or remove from the backing list through the adapter's methods, and each method
 * notifies the RecyclerView of the change. onCreateViewHolder inflates each row and also builds
 * the HazardStatuses helper that bind depends on, so binding works only after at least one holder
 * has been created, which RecyclerView always does first. Tapping a row opens
 * HazardDetailsActivity for that hazard and passes the row's views along.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemscommon.extensions.toStringDDMMM
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.business.ApprovalStatuses
import au.com.welmetix.stemsone.business.hazards.HazardStatuses
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity
import com.google.android.material.chip.Chip
import java.lang.ref.WeakReference

/**
 * The list passed in is kept by reference, so setHazards, addHazards, addItem and removeItem also
 * change the caller's list.
 */
class HazardsAdapter(activity: AppCompatActivity, private val hazards: ArrayList<HazardDomain>) : RecyclerView.Adapter<HazardsAdapter.ViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the activity alive; the click handler checks that
     * the activity is still reachable before it starts the details screen.
     */
    var activityRef: WeakReference<AppCompatActivity> = WeakReference(activity)
    /**
     * Null until the first onCreateViewHolder call; each new holder replaces it with one built
     * from the parent's context, and bind dereferences it with !!.
     */
    private var statuses: HazardStatuses? = null

    /**
     * Clears and then refills the same list object, then redraws every row.
     */
    fun setHazards(hazards: List<HazardDomain>) {
        this.hazards.clear()
        this.hazards.addAll(hazards)
        notifyDataSetChanged()
    }

    /**
     * Appends to the end and redraws all rows instead of notifying only the inserted range.
     */
    fun addHazards(hazards: List<HazardDomain>) {
        this.hazards.addAll(hazards)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_hazards, parent, false) as RelativeLayout
        statuses = HazardStatuses(parent.context)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return hazards.size
    }

    /**
     * Returns null for any position at or past the end, e.g. position 5 when there are 5 hazards.
     */
    fun getHazard(position: Int):HazardDomain? {
        return if (hazards.size > position) hazards[position] else null
    }

    /**
     * Positions at or past the end are ignored; a valid removal animates only that one row.
     */
    fun removeItem(position: Int) {
        if (hazards.size > position) {
            hazards.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Inserts only at an index that is already occupied, and shifts that item and those after it
     * down by one: with 3 items and position 1, the new hazard becomes index 1 and the old index 1
     * moves to 2.
     */
    fun addItem(position: Int, hazard: HazardDomain) {
        if (hazards.size > position) {
            hazards.add(position, hazard)
            notifyItemInserted(position)
        }
    }

    override fun onBindViewHolder(holder: HazardsAdapter.ViewHolder, position: Int) {
        holder.bind(hazards[position])
    }

    /**
     * Each view is null if the layout lacks its id; the display updates skip missing views, but
     * the click handler requires the title, the description and both chips.
     */
    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        var titleTextView: TextView? = root.findViewById(R.id.view_holder_hazards_tv_title)
        private var dateTextView: TextView? = root.findViewById(R.id.view_holder_hazards_tv_date)
        var descTextView: TextView? = root.findViewById(R.id.view_holder_hazards_tv_descp)
        val statusChip: Chip? = root.findViewById(R.id.statusChip)
        val approvalStatusChip: Chip? = root.findViewById(R.id.view_holder_hazards_status_chip)
        private val approvalStatusIcon: ImageView? = root.findViewById(R.id.approvalStatusIcon)

        fun bind(hazard: HazardDomain) {

            // Drafts show their own date, everything else the date it was processed
            val date: Long = if(hazard.approvalStatus.equals("Draft", true)) hazard.date else hazard.dateProcessed

            // A date of zero or less clears the text, so a recycled row does not keep the previous
            // hazard's date.
            if (date > 0) {
                dateTextView?.text = date.toStringDDMMM()
            } else {
                dateTextView?.text = null
            }

            titleTextView?.text = hazard.title
            descTextView?.text = hazard.description

            // Matches exact strings from resources. If no branch matches, the chip is hidden.
            approvalStatusChip?.visibility = View.VISIBLE
            // Visibility is reset to visible first because holders are reused, and a row hidden
            // for an unknown status would otherwise stay hidden; the else branch uses INVISIBLE,
            // so the chip still takes up its space in the layout.
            when(hazard.approvalStatus) {
                itemView.context.getString(R.string.draft_status_text_internal) -> {
                    approvalStatusChip?.visibility = View.VISIBLE
                    approvalStatusChip?.text = ApprovalStatuses.getDraftStatus(itemView.context)
                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_draft))
                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_draft_light)
                }
                itemView.context.getString(R.string.pending_status_text_internal) -> {
                    approvalStatusChip?.text = ApprovalStatuses.getPendingStatus(itemView.context)
                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_control_pending))
                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_hazard_status_control_pending_light)
                }
                itemView.context.getString(R.string.submitted_status_text_internal) -> {
                    approvalStatusChip?.text = ApprovalStatuses.getSubmittedStatus(itemView.context)
                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_submitted))
                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_submitted_light)
                }
                itemView.context.getString(R.string.approved_filter_text) -> {
                    approvalStatusChip?.text = ApprovalStatuses.getApprovedStatus(itemView.context)
                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_accepted))
                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_accepted_light)
                }
                itemView.context.getString(R.string.rejected_status_text_internal) -> {
                    approvalStatusChip?.text = ApprovalStatuses.getRejectedStatus(itemView.context)
                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_rejected))
                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_rejected_light)
                }
                else -> approvalStatusChip?.visibility = View.INVISIBLE
            }
            
            // The checks run in order, so a hazard that counts as both eliminated and controlled
            // shows as eliminated, and one that matches none gets the no-controls style. Every
            // branch sets the text, the text colour and the stroke, so a reused row carries
            // nothing over.
            if (statuses!!.isEliminated(hazard)) {
                statusChip?.text = statuses!!.eliminatedStatusName
                statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_eliminated))
                statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_eliminated_light)
            } else if (statuses!!.isControlled(hazard)) {
                statusChip?.text = statuses!!.controlledStatusName
                statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_controlled))
                statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_controlled_light)
            } else if (statuses!!.isControlPending(hazard)){
                statusChip?.text = statuses!!.controlPendingStatusName
                statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_control_pending))
                statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_control_pending_light)
            } else {
                statusChip?.text = statuses!!.noControlsStatusName
                statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_no_controls))
                statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_no_controls_light)
            }


            // Set again on every bind, replacing the listener for the row's previous hazard, so a
            // click always opens the hazard currently shown.
            itemView.setOnClickListener {
                val activity = activityRef.get()

                if (!activityRef.isEnqueued && activity != null) {
                    HazardDetailsActivity.start(activityRef.get()!!, titleTextView!!, descTextView!!, statusChip!!, approvalStatusChip!!, hazard)
                }
            }
        }
    }
}
