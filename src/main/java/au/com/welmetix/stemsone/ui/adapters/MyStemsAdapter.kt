/*
 * Shows hazards and events mixed in one RecyclerView, each row with a type letter, date, title,
 * description, a status chip and an approval-status chip. The adapter owns a plain list that
 * setItems, addItems, removeItem and addItem change before telling RecyclerView which rows moved.
 * onBindViewHolder hands each element to ViewHolder.bind, which picks a hazard or event branch by
 * runtime type. The status helpers are built in onCreateViewHolder and kept in adapter fields, so
 * binding relies on a holder having been created first. Tapping a row opens the matching details
 * screen through a weak reference to the host activity.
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
import au.com.welmetix.stemsone.business.events.EventStatuses
import au.com.welmetix.stemsone.business.hazards.HazardStatuses
import au.com.welmetix.stemsone.domain.entities.EventDomain
import au.com.welmetix.stemsone.domain.entities.HazardDomain
import au.com.welmetix.stemsone.ui.activities.EventDetailsActivity
import au.com.welmetix.stemsone.ui.activities.HazardDetailsActivity
import com.google.android.material.chip.Chip
import kotlinx.android.synthetic.main.view_holder_my_stems.view.*
import java.lang.ref.WeakReference

/**
 * The activity is passed in only to be wrapped weakly, so this adapter never keeps it from being
 * garbage collected.
 */
class MyStemsAdapter(activity: AppCompatActivity) : RecyclerView.Adapter<MyStemsAdapter.ViewHolder>() {

    /**
     * get() returns null once the activity has been collected, and both click listeners then do
     * nothing.
     */
    private var activityRef = WeakReference(activity)
    /**
     * Stays null until the first onCreateViewHolder call; the hazard branch of bind dereferences
     * it with !!, so binding before any holder exists would throw.
     */
    private var hazardStatuses: HazardStatuses? = null
    private var eventStatuses: EventStatuses? = null

    /**
     * Holds HazardDomain and EventDomain objects side by side; elements of any other type reach
     * bind but change none of the row's views.
     */
    private val items = arrayListOf<Any>()

    /**
     * The caller's elements are copied into the adapter's own list, so later changes to the
     * caller's list do not show until this is called again.
     */
    fun setItems(items: List<Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Clears first, exactly like setItems, so after the call the list holds only the given items
     * and not the earlier ones.
     */
    fun addItems(items: List<Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the cast throws
        // ClassCastException if the layout's root is not a RelativeLayout.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_my_stems, parent, false) as RelativeLayout
        // Each new holder replaces both helpers with fresh ones from this parent's context, and
        // every holder reads whichever pair was created last.
        hazardStatuses = HazardStatuses(parent.context)
        eventStatuses = EventStatuses(parent.context)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Positions at or past the end return null instead of throwing; with 3 items, position 3 gives
     * null.
     */
    fun getItem(position: Int): Any? {
        return if (items.size > position) items[position] else null
    }

    /**
     * notifyItemRemoved updates only that row, and the rows after it shift up by one; with 4
     * items, removing position 1 moves the old positions 2 and 3 to 1 and 2.
     */
    fun removeItem(position: Int) {
        if (items.size > position) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    @Suppress("unused")
    fun addItem(position: Int, any: Any) {
        // Inserts in front of an existing item, or appends at a position equal to the size.
        if (items.size >= position) {
            // Inserting at 0 into a list of 2 moves the old rows to positions 1 and 2, which
            // notifyItemInserted tells RecyclerView about.
            items.add(position, any)
            notifyItemInserted(position)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // No bounds check here, because RecyclerView only asks for positions below getItemCount.
        val any = items[position]
        holder.bind(any)
    }

    /**
     * An inner class, so bind can reach the adapter's activityRef and status helpers.
     */
    inner class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        /**
         * Each view comes from the synthetic lookup on the row; if the layout lacks an id, the
         * field is null and the safe calls below skip it.
         */
        var titleTextView: TextView? = root.tv_title

        private var dateTextView: TextView? = root.root_create_date

        var descTextView: TextView? = root.description

        val statusChip : Chip? = root.statusChip

        val approvalStatusChip : Chip? = root.approvalStatusChip

        //ApprovalStatus Icon
        val approvalStatusIcon: ImageView? = root.approvalStatusIcon

        private val typeTextView: TextView? = root.typeTextView

        /**
         * A holder is reused for many items, so every view that one branch sets is set again in
         * the same branch.
         */
        fun bind(any: Any) {
            if (any is HazardDomain) {
                val hazardDomain = any
                // A date of zero or below clears the text so a recycled row does not keep the date
                // of the item it showed before.
                if (hazardDomain.longDate > 0)
                    dateTextView?.text = hazardDomain.longDate.toStringDDMMM()
                else
                    dateTextView?.text = null
                // A single letter marks the row type: H for hazards, E for events.
                typeTextView?.text = "H"
                titleTextView?.text = hazardDomain.title
                descTextView?.text = hazardDomain.description

                //approval status
                val approvalStatus = hazardDomain.approvalStatus
                // Approval statuses are matched against string resources, so the stored value must
                // equal the resource text for the current locale. Only the draft branch shows the
                // chip; a recycled row starts hidden, as the layout does.
                approvalStatusChip?.visibility = View.GONE
                if(approvalStatus == itemView.context.getString(R.string.draft_status_text_internal)) {
                    approvalStatusChip?.visibility = View.VISIBLE
                    approvalStatusChip?.text = ApprovalStatuses.getDraftStatus(itemView.context)
                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_draft))
                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_draft_light)
                }
                else {
                    // Each test runs only when all earlier ones failed; a value that matches none
                    // leaves the chip's earlier text and colours in place, still hidden.
                    if(approvalStatus == itemView.context.getString(R.string.pending_status_text_internal)) {
                        approvalStatusChip?.text = ApprovalStatuses.getPendingStatus(itemView.context)
                        approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_control_pending))
                        approvalStatusChip?.setChipStrokeColorResource(R.color.color_hazard_status_control_pending_light)
                    }
                    else {
                        if(approvalStatus == itemView.context.getString(R.string.submitted_status_text_internal)) {
                            approvalStatusChip?.text = ApprovalStatuses.getSubmittedStatus(itemView.context)
                            approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_submitted))
                            approvalStatusChip?.setChipStrokeColorResource(R.color.color_submitted_light)
                        }
                        else {
                            if(approvalStatus == itemView.context.getString(R.string.approved_filter_text)) {
                                approvalStatusChip?.text = ApprovalStatuses.getApprovedStatus(itemView.context)
                                approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_accepted))
                                approvalStatusChip?.setChipStrokeColorResource(R.color.color_accepted_light)
                            }
                            //Rejected status
                            else {
                                if(approvalStatus == itemView.context.getString(R.string.rejected_status_text_internal)) {
                                    approvalStatusChip?.text = ApprovalStatuses.getRejectedStatus(itemView.context)
                                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_rejected))
                                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_rejected_light)
                                }
                            }
                        }
                    }
                }

                // status
                when {
                    // The first true test wins, so a hazard for which both isEliminated and
                    // isControlled are true shows the eliminated label; anything matching none
                    // falls back to the no-controls label and colours.
                    hazardStatuses!!.isEliminated(hazardDomain) -> {
                        statusChip?.text = hazardStatuses!!.eliminatedStatusName
                        statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_eliminated))
                        statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_eliminated_light)
                    }
                    hazardStatuses!!.isControlled(hazardDomain) -> {
                        statusChip?.text = hazardStatuses!!.controlledStatusName
                        statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_controlled))
                        statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_controlled_light)
                    }
                    hazardStatuses!!.isControlPending(hazardDomain) -> {
                        statusChip?.text = hazardStatuses!!.controlPendingStatusName
                        statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_control_pending))
                        statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_control_pending_light)
                    }
                    else -> {
                        statusChip?.text = hazardStatuses!!.noControlsStatusName
                        statusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_no_controls))
                        statusChip?.setChipStrokeColorResource(R.color.color_hazard_status_no_controls_light)
                    }
                }
                // The listener is replaced on every bind and captures this hazardDomain, so a tap
                // always opens the item the row shows now.
                itemView.setOnClickListener {
                    //check the reference
                    if (activityRef.get() != null && !activityRef.isEnqueued) {
                        // open the hazard details
                        HazardDetailsActivity.start(activityRef.get()!!, titleTextView!!, descTextView!!, statusChip!!, approvalStatusChip!!, hazardDomain)
                    }
                }
            } else if (any is EventDomain) {
                // Same layout as the hazard branch, with event data, event detail screen and event
                // status helper.
                val eventDomain = any
                if (eventDomain.longDate > 0)
                    dateTextView?.text = eventDomain.longDate.toStringDDMMM()
                else
                    dateTextView?.text = null
                typeTextView?.text = "E"
                titleTextView?.text = eventDomain.title
                descTextView?.text = eventDomain.description

                //approval status
                val approvalStatus = eventDomain.approvalStatus
                // Same approval matching as for hazards, hidden by default and shown only for the
                // draft status.
                approvalStatusChip?.visibility = View.GONE
                if(approvalStatus == itemView.context.getString(R.string.draft_status_text_internal)) {
                    approvalStatusChip?.visibility = View.VISIBLE
                    approvalStatusChip?.text = ApprovalStatuses.getDraftStatus(itemView.context)
                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_draft))
                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_draft_light)
                }
                else {
                    if(approvalStatus == itemView.context.getString(R.string.pending_status_text_internal)) {
                        approvalStatusChip?.text = ApprovalStatuses.getPendingStatus(itemView.context)
                        approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_hazard_status_control_pending))
                        approvalStatusChip?.setChipStrokeColorResource(R.color.color_hazard_status_control_pending_light)
                    }
                    else {
                        if(approvalStatus == itemView.context.getString(R.string.submitted_status_text_internal)) {
                            approvalStatusChip?.text = ApprovalStatuses.getSubmittedStatus(itemView.context)
                            approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_submitted))
                            approvalStatusChip?.setChipStrokeColorResource(R.color.color_submitted_light)
                        }
                        else {
                            if(approvalStatus == itemView.context.getString(R.string.approved_filter_text)) {
                                approvalStatusChip?.text =  ApprovalStatuses.getApprovedStatus(itemView.context)
                                approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_accepted))
                                approvalStatusChip?.setChipStrokeColorResource(R.color.color_accepted_light)
                            } //Rejected Status
                            else {
                                if(approvalStatus == itemView.context.getString(R.string.rejected_status_text_internal)) {
                                    approvalStatusChip?.text =  ApprovalStatuses.getRejectedStatus(itemView.context)
                                    approvalStatusChip?.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_rejected))
                                    approvalStatusChip?.setChipStrokeColorResource(R.color.color_rejected_light)
                                }
                            }
                        }
                    }
                }

                when {
                    // The closed label is used only when the approval status differs from the
                    // draft filter text; otherwise the checks go on. For example, a closed event
                    // whose approval status equals that text falls through to the entry-completed
                    // test and below. The ?. followed by !! throws a NullPointerException if
                    // eventStatuses was never created.
                    eventDomain.approvalStatus != itemView.context.getString(R.string.draft_filter_text) && eventStatuses?.isClosed(eventDomain.statusId)!! -> {
                        // Unlike the hazard chip, the event status chip gets only its text here;
                        // its colours keep whatever the layout or an earlier bind set.
                        statusChip?.text = eventStatuses?.getClosedStatusName(true)
                    }
                    // Tests run in the order shown and the first true one sets the label.
                    eventStatuses?.isEntryCompleted(eventDomain.statusId)!! -> {
                        statusChip?.text = eventStatuses?.getEntryCompletedStatusName(true)
                    }
                    eventStatuses?.isInvestigationFinished(eventDomain.statusId)!! -> {
                        statusChip?.text = eventStatuses?.getInvestigationFinishedStatusName(true)
                    }
                    eventStatuses?.isInvestigationSkipped(eventDomain.statusId)!! -> {
                        statusChip?.text = eventStatuses?.getInvestigationSkippedStatusName(true)
                    }
                    eventStatuses?.isInvestigationStarted(eventDomain.statusId)!! -> {
                        statusChip?.text = eventStatuses?.getInvestigationStartedStatusName(true)
                    }
                    else -> {
                        // Used when none of the earlier tests matched.
                        statusChip?.text = eventStatuses?.getCreatedStatusName(true)
                    }
                }
                // Reading the reference once into a local means the activity that passed the null
                // check is the same object handed to start. This branch passes approvalStatusIcon,
                // where the hazard branch passes approvalStatusChip, and each !! throws if that
                // view is missing from the row.
                this.itemView.setOnClickListener {
                    //check the reference
                    val activity = activityRef.get()
                    if (!activityRef.isEnqueued && activity != null) {
                        // open the event details
                        EventDetailsActivity.start(activity, titleTextView!!, descTextView!!, statusChip!!, approvalStatusIcon!!, eventDomain)
                    }
                }
            }
        }
    }

}
