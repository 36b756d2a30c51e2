/*
 * Shows a list of ActionDomain records as RecyclerView rows and decides, for each row, which
 * follow-up buttons to offer and which screen each button opens. The owning MyActionsActivity
 * sends data in two ways. setActions replaces the list, the label text and the network flag
 * together. setNetAvailable swaps only the flag. Both redraw every row. onBindViewHolder passes
 * each row's action plus these shared values into ViewHolder.bind, which fills in the text, picks
 * colours from dates and status strings, and wires click listeners. Status branches match the
 * activity's string resources, so server status text must equal those strings exactly for a branch
 * to apply.
 */
package au.com.welmetix.stemsone.ui.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import au.com.welmetix.stemsone.R
import au.com.welmetix.stemsone.domain.entities.ActionDomain
import au.com.welmetix.stemsone.ui.activities.ActionDetailsActivity
import au.com.welmetix.stemsone.ui.activities.ApproveDeclineActionActivity
import au.com.welmetix.stemsone.ui.activities.CloseActionActivity
import au.com.welmetix.stemsone.ui.activities.MyActionsActivity
import au.com.welmetix.stemsone.ui.activities.OpenActionActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * currentUserId is the value every row compares against raisedById, raisedAgainstId and ccId to
 * work out the viewer's role; nothing here reassigns it after construction.
 */
class MyActionsAdapter(
    private var currentUserId: Int,
    myActionsActivity: MyActionsActivity
) :
    RecyclerView.Adapter<MyActionsAdapter.ViewHolder>() {

    /**
     * The adapter owns this list: setActions copies the caller's elements into it, so later edits
     * to the caller's list do not reach the rows until setActions runs again.
     */
    private var actions: ArrayList<ActionDomain> = ArrayList()
    /**
     * The Context for intents, resources and colours in bind; onBindViewHolder asserts it is
     * non-null when passing it on.
     */
    private val activity: MyActionsActivity? = myActionsActivity
    /**
     * Caller-supplied wording that stands in for "Raised Against" in the raised-by line; while it
     * stays blank, bind falls back to fixed text.
     */
    private var raisedAgainstLabel: String = ""
    /**
     * When false, bind disables all three option buttons on every row and tints them lighter; it
     * starts true so rows are usable before any flag arrives.
     */
    private var netAvailable: Boolean = true

    /**
     * Looks up the row's views once per inflated layout, so bind can run again each time
     * RecyclerView reuses the row for another action. Every lookup is nullable and used through
     * ?., so a view id missing from the layout is skipped silently rather than throwing.
     */
    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        private val actionsItemContainer: LinearLayout? = root.findViewById(R.id.actionsItemContainer)
        private val actionIdTextView: TextView? = root.findViewById(R.id.actionIdTextView)
        private val descTextView: TextView? = root.findViewById(R.id.descTextView)
        private val raisedByTextView: TextView? = root.findViewById(R.id.raisedByTextView)
        private val statusTextView: TextView? = root.findViewById(R.id.statusTextView)
        private val dueDateLabel: TextView? = root.findViewById(R.id.dueDateLabel)
        private val dueDateTextView: TextView? = root.findViewById(R.id.dueDateTextView)
        private val firstOptionTextView: TextView? = root.findViewById(R.id.firstOptionTextView)
        private val secondOptionTextView: TextView? = root.findViewById(R.id.secondOptionTextView)
        private val thirdOptionTextView: TextView? = root.findViewById(R.id.thirdOptionTextView)
        private val midContainer: LinearLayout? = root.findViewById(R.id.midContainer)

        /**
         * Rebuilds the whole row from one action in a fixed order. It sets the texts, then the
         * date and its colour, then the buttons' enabled state and the status chip colour. It then
         * resets the three buttons, sets the row click and the highlight, and last applies the
         * role and status rules that reveal and wire buttons. A property set on one path must also
         * be set on the others, because a recycled row otherwise keeps values from the action it
         * showed before.
         */
        fun bind(
            action: ActionDomain,
            currentUserId: Int,
            activity: MyActionsActivity,
            raisedAgainstLabel: String,
            netAvailable: Boolean
        ) {

            // Shows serverId, the same value sent as the "actionId" extra in every intent this row
            // starts.
            actionIdTextView?.text = "ID: ${action.serverId}"

            descTextView?.text = action.description

            // Made visible first because the CC branches below hide it, and the holder may be
            // reused from such a row.
            raisedByTextView?.visibility = View.VISIBLE
            // Raiser and target differ here, so the viewer is the raiser, the target, or neither;
            // only the first two get a raised-by line.
            if (action.raisedById != action.raisedAgainstId) { // 1v2
                if (action.raisedById == currentUserId) { // mine to theirs
                    raisedByTextView?.text = "Raised By me"
                } else if (action.raisedAgainstId == currentUserId) { // theirs to mine
                    // With a label of "Raised Against" the line reads "Raised Against me"; a blank
                    // label uses the fixed wording instead.
                    if (raisedAgainstLabel.isNotBlank()) {
                        raisedByTextView?.text = "$raisedAgainstLabel me"
                    } else {
                        raisedByTextView?.text = "Raised Against me"
                    }
                } else { // I'm CC
                    raisedByTextView?.visibility = View.GONE
                }
            } else { // 1v1
                // Same person raised the action and is its target; the line shows only when that
                // person is the viewer, and anyone else gets it hidden.
                if (action.raisedById == action.raisedAgainstId && action.raisedById == currentUserId) { // mine to me
                    // Removes "Raised " from the label so it reads after "Raised By &": a label of
                    // "Raised Against" gives "Raised By & Against me".
                    if (raisedAgainstLabel.isNotBlank()) {
                        raisedByTextView?.text =
                            "Raised By & ${raisedAgainstLabel.replace(
                                "Raised ", ""
                            )} me"
                    } else {
                        raisedByTextView?.text = "Raised By & Against me"
                    }
                } else { // I'm CC
                    raisedByTextView?.visibility = View.GONE
                }
            }

            statusTextView?.text = action.status

            // set color
            val now = Calendar.getInstance()
            // Truncates the current time to local midnight so the due-date test measures against
            // the start of today, not the current moment.
            now.set(Calendar.HOUR_OF_DAY, 0)
            now.set(Calendar.MINUTE, 0)
            now.set(Calendar.SECOND, 0)
            now.set(Calendar.MILLISECOND, 0)
            // Milliseconds since the epoch for today's local midnight, the cut-off used by the
            // overdue colour test below.
            val currentMillis = now.time.time

            // Case-insensitive match on the closed status decides which date the row shows; any
            // other status, including null, takes the due-date path.
            if (!action.status.equals(activity.resources.getString(R.string.action_status_closed), true)) {
                // Label text comes from resources here but is a fixed string in the closed branch.
                dueDateLabel?.text = activity.resources.getString(R.string.due_date)

                // Stays 0 when the due date is null or fails to parse, which is below any real
                // midnight, so such rows take the error colour.
                var dueDateMillis: Long = 0L

                if (action.dueDate != null) {
                    try {
                        // Parses in the device's default time zone; parse reads from the start of
                        // the string and ignores trailing text such as fractional seconds, but a
                        // string that does not begin with this pattern throws ParseException and
                        // leaves the date blank.
                        val localDueDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(action.dueDate)
                        dueDateMillis = localDueDate.time
                        // Reformats the parsed value as day/month/year with slashes, dropping the
                        // time part.
                        val tmp = SimpleDateFormat("dd/MM/yyyy").format(localDueDate)
                        dueDateTextView?.text = tmp
                    } catch (ex: ParseException) {
                        dueDateTextView?.text = ""
                        ex.printStackTrace()
                    }
                } else {
                    dueDateTextView?.text = ""
                }

                // A due time at or before today's midnight counts as late: a due time of exactly
                // 00:00:00 today gets the error colour, while 09:00 today keeps the normal one.
                if (dueDateMillis <= currentMillis) {
                    dueDateLabel?.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorError))
                    dueDateTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorError))
                } else {
                    dueDateLabel?.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColorAlt))
                    dueDateTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColorAlt))
                }
            } else {
                // Closed rows show the closing date instead, and both label and value always use
                // the neutral colour whatever that date is.
                dueDateLabel?.text = "Closed Date"
                if (action.dateClosed != null) {
                    try {
                        // Same parse and reformat rules as the due date; a null or unparseable
                        // value leaves the text blank.
                        val localDueDate =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(action.dateClosed)
                        val tmp = SimpleDateFormat("dd/MM/yyyy").format(localDueDate)
                        dueDateTextView?.text = tmp
                    } catch (ex: ParseException) {
                        dueDateTextView?.text = ""
                        ex.printStackTrace()
                    }
                } else {
                    dueDateTextView?.text = ""
                }
                dueDateLabel?.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColorAlt))
                dueDateTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.textColorAlt))
            }

            // Offline rows keep whatever buttons the role rules reveal, but each one is disabled
            // and tinted lighter; visibility is decided separately further down.
            if (netAvailable) {
                firstOptionTextView?.isEnabled = true
                secondOptionTextView?.isEnabled = true
                thirdOptionTextView?.isEnabled = true

                // Tint is set on every bind so a row reused from an offline state regains the
                // normal colour.
                firstOptionTextView?.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorPrimary)
                secondOptionTextView?.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorPrimary)
                thirdOptionTextView?.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorPrimary)
            } else {
                firstOptionTextView?.isEnabled = false
                secondOptionTextView?.isEnabled = false
                thirdOptionTextView?.isEnabled = false

                firstOptionTextView?.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorPrimaryLight)
                secondOptionTextView?.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorPrimaryLight)
                thirdOptionTextView?.backgroundTintList = ContextCompat.getColorStateList(itemView.context, R.color.colorPrimaryLight)
            }

            // set chip color
            when (action.status) {
                // Matched by exact, case-sensitive equality with the resource strings: pending
                // uses the primary colour, the late and waiting states the error colour, open the
                // secondary colour, and closed the neutral one; the chip background and its text
                // get the same colour.
                activity.resources.getString(R.string.action_status_pending) -> {
                    statusTextView?.background?.setTint(ContextCompat.getColor(activity, R.color.colorPrimary))
                    statusTextView?.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                }
                activity.resources.getString(R.string.action_status_pending_overdue),
                activity.resources.getString(R.string.action_status_overdue),
                activity.resources.getString(R.string.action_status_close_pending),
                activity.resources.getString(R.string.action_status_pending_decline),
                activity.resources.getString(R.string.action_status_close_pending_2) -> {
                    statusTextView?.background?.setTint(ContextCompat.getColor(activity, R.color.colorError))
                    statusTextView?.setTextColor(ContextCompat.getColor(activity, R.color.colorError))
                }
                activity.resources.getString(R.string.action_status_open) -> {
                    statusTextView?.background?.setTint(ContextCompat.getColor(activity, R.color.colorSecondary))
                    statusTextView?.setTextColor(ContextCompat.getColor(activity, R.color.colorSecondary))
                }
                activity.resources.getString(R.string.action_status_closed) -> {
                    statusTextView?.background?.setTint(ContextCompat.getColor(activity, R.color.textColorAlt))
                    statusTextView?.setTextColor(ContextCompat.getColor(activity, R.color.textColorAlt))
                }
            }

            // Resets a recycled row: every button starts hidden and empty, and only the branches
            // below reveal and label the ones they wire.
            firstOptionTextView?.visibility = View.GONE
            secondOptionTextView?.visibility = View.GONE
            thirdOptionTextView?.visibility = View.GONE

            firstOptionTextView?.text = ""
            secondOptionTextView?.text = ""
            thirdOptionTextView?.text = ""

            // Tapping the middle of the row opens the details screen for this action, whatever its
            // status, role or network state.
            midContainer?.setOnClickListener {
                val intent = Intent(activity, ActionDetailsActivity::class.java)
                intent.putExtra("actionId", action.serverId)
                activity.startActivity(intent)
            }

            // highlight actions awaiting this user's reply or with an unread communication
            if (action.logs.isNotEmpty()) {
                // The row is highlighted when the first log names the viewer as the one to reply,
                // or the last communication has no readDate, and the status is not closed by exact
                // match; with no logs at all the row stays white.
                if ((action.logs[0].userToReplyId == currentUserId || (!action.communications.isNullOrEmpty() && action.communications[action.communications.size - 1].readDate == null)) && !action.status?.equals(activity.resources.getString(R.string.action_status_closed))!!) {
                    actionsItemContainer?.setBackgroundColor(activity.resources.getColor(R.color.color_actions_requiring_user_response))
                } else {
                    actionsItemContainer?.setBackgroundColor(activity.resources.getColor(R.color.colorWhite))
                }
            } else {
                actionsItemContainer?.setBackgroundColor(activity.resources.getColor(R.color.colorWhite))
            }

            // Button rules depend on the viewer's role and on the trimmed status of the first log,
            // read from logs rather than action.status, which only drives the chip and date above.
            if (action.raisedById != action.raisedAgainstId) { // 1v2
                // Raiser and CC get the same buttons; an action with no logs falls through and
                // shows none.
                if ((action.raisedById == currentUserId || action.ccId == currentUserId) && action.logs.isNotEmpty()) { // mine to theirs
                    // Trimmed so surrounding spaces do not break the equality tests; a null status
                    // matches no branch and leaves all buttons hidden.
                    val logStatus = action.logs[0].status?.trim()

                    // While the action is live, Close is always offered; Accept and Decline appear
                    // only when suggested changes exist.
                    if (logStatus == activity.resources.getString(R.string.action_status_pending) || logStatus == activity.resources.getString(R.string.action_status_open) || logStatus == activity.resources.getString(R.string.action_status_overdue) || logStatus == activity.resources.getString(R.string.action_status_pending_overdue)) {

                        firstOptionTextView?.text = "Close action"
                        firstOptionTextView?.visibility = View.VISIBLE
                        // Opens the close screen with only the "actionId" extra.
                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }

                        if (action.suggestedChanges.isNotEmpty()) {
                            secondOptionTextView?.text = "Accept"
                            thirdOptionTextView?.text = "Decline"

                            secondOptionTextView?.visibility = View.VISIBLE
                            thirdOptionTextView?.visibility = View.VISIBLE

                            // Both buttons start the same screen; the boolean "isApprove" extra is
                            // all that separates approve (true) from decline (false).
                            secondOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", true)
                                activity.startActivity(intent)
                            }

                            thirdOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", false)
                                activity.startActivity(intent)
                            }
                        } else {
                            // Set hidden again explicitly even though the reset above already hid
                            // them.
                            secondOptionTextView?.visibility = View.GONE
                            thirdOptionTextView?.visibility = View.GONE
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_pending_decline)) {

                        // Pending decline always shows all three buttons, with no check on
                        // suggested changes.
                        firstOptionTextView?.text = "Close action"
                        secondOptionTextView?.text = "Accept"
                        thirdOptionTextView?.text = "Decline"

                        firstOptionTextView?.visibility = View.VISIBLE
                        secondOptionTextView?.visibility = View.VISIBLE
                        thirdOptionTextView?.visibility = View.VISIBLE

                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }

                        secondOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", true)
                            activity.startActivity(intent)
                        }

                        thirdOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", false)
                            activity.startActivity(intent)
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_close_pending) || logStatus == activity.resources.getString(R.string.action_status_close_pending_2)) {

                        // Close-pending in either of its two status strings gives Close plus
                        // approve and decline buttons that reuse the approve/decline screen with
                        // the same isApprove flag.
                        firstOptionTextView?.text = "Close action"
                        secondOptionTextView?.text = "Close - Approve"
                        thirdOptionTextView?.text = "Close - Decline"

                        firstOptionTextView?.visibility = View.VISIBLE
                        secondOptionTextView?.visibility = View.VISIBLE
                        thirdOptionTextView?.visibility = View.VISIBLE

                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }

                        secondOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", true)
                            activity.startActivity(intent)
                        }

                        thirdOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", false)
                            activity.startActivity(intent)
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_closed)) {
                        // A closed first log offers only Re-Open, which starts the open-action
                        // screen with the "actionId" extra.
                        firstOptionTextView?.text = "Re-Open"
                        firstOptionTextView?.visibility = View.VISIBLE
                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, OpenActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }
                    }
                } else if (action.raisedAgainstId == currentUserId && action.logs.isNotEmpty()) { // theirs to mine
                    // Reached only when the viewer is the target, not the raiser or CC, and at
                    // least one log exists.
                    val logStatus = action.logs[0].status?.trim()

                    if (logStatus == activity.resources.getString(R.string.action_status_pending) || logStatus == activity.resources.getString(R.string.action_status_pending_overdue)) {

                        // No buttons when suggested changes exist and the first log was replied by
                        // the viewer; otherwise the target can accept or decline, and the third
                        // button stays hidden.
                        if (action.suggestedChanges.isNotEmpty() && action.logs[0].userRepliedById == currentUserId) {
                            firstOptionTextView?.visibility = View.GONE
                            secondOptionTextView?.visibility = View.GONE
                            thirdOptionTextView?.visibility = View.GONE
                        } else {
                            firstOptionTextView?.text = "Accept"
                            secondOptionTextView?.text = "Decline"

                            firstOptionTextView?.visibility = View.VISIBLE
                            secondOptionTextView?.visibility = View.VISIBLE

                            firstOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", true)
                                activity.startActivity(intent)
                            }

                            secondOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", false)
                                activity.startActivity(intent)
                            }
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_open) || logStatus == activity.resources.getString(R.string.action_status_overdue)) {

                        // Open or overdue lets the target close the action directly.
                        firstOptionTextView?.text = "Close action"
                        firstOptionTextView?.visibility = View.VISIBLE
                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_close_pending) || logStatus == activity.resources.getString(R.string.action_status_close_pending_2)) {
                        // Close-pending leaves the target with no buttons; a closed or
                        // pending-decline first log also shows none, as no branch matches.
                        firstOptionTextView?.visibility = View.GONE
                        secondOptionTextView?.visibility = View.GONE
                        thirdOptionTextView?.visibility = View.GONE
                    }
                }
            } else { // 1v1
                // This check does not compare against the viewer, so anyone shown a self-assigned
                // action with logs gets these buttons, CC viewers included.
                if (action.raisedById == action.raisedAgainstId && action.logs.isNotEmpty()) { // mine to me
                    // Trimmed for the same reason as in the two-person branch; null matches
                    // nothing and leaves the buttons hidden.
                    val logStatus = action.logs[0].status?.trim()

                    // Pending states offer Accept, Decline and Close together.
                    if (logStatus == activity.resources.getString(R.string.action_status_pending) || logStatus == activity.resources.getString(R.string.action_status_pending_overdue)) {

                        firstOptionTextView?.text = "Accept"
                        secondOptionTextView?.text = "Decline"
                        thirdOptionTextView?.text = "Close Action"

                        firstOptionTextView?.visibility = View.VISIBLE
                        secondOptionTextView?.visibility = View.VISIBLE
                        thirdOptionTextView?.visibility = View.VISIBLE

                        // Either way the suggested-changes check goes, Accept and Decline start
                        // the approve/decline screen with isApprove true and false respectively.
                        if (!action.suggestedChanges.isNotEmpty()) {

                            firstOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", true)
                                activity.startActivity(intent)
                            }

                            secondOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", false)
                                activity.startActivity(intent)
                            }
                        } else {

                            firstOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", true)
                                activity.startActivity(intent)
                            }

                            secondOptionTextView?.setOnClickListener {
                                val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                                intent.putExtra("actionId", action.serverId)
                                intent.putExtra("isApprove", false)
                                activity.startActivity(intent)
                            }
                        }

                        // Wired outside the suggested-changes check, so Close works in both cases.
                        thirdOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_open) || logStatus == activity.resources.getString(R.string.action_status_overdue)) {

                        // Open or overdue shows only Close.
                        firstOptionTextView?.text = "Close action"

                        firstOptionTextView?.visibility = View.VISIBLE

                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_close_pending) || logStatus == activity.resources.getString(R.string.action_status_close_pending_2)) {

                        // Same three close-pending buttons the raiser sees in the two-person case.
                        firstOptionTextView?.text = "Close action"
                        secondOptionTextView?.text = "Close - Approve"
                        thirdOptionTextView?.text = "Close - Decline"

                        firstOptionTextView?.visibility = View.VISIBLE
                        secondOptionTextView?.visibility = View.VISIBLE
                        thirdOptionTextView?.visibility = View.VISIBLE

                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }

                        secondOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", true)
                            activity.startActivity(intent)
                        }

                        thirdOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", false)
                            activity.startActivity(intent)
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_pending_decline)) {

                        // Pending decline shows Close plus Accept and Decline, as for the raiser
                        // in the two-person case.
                        firstOptionTextView?.text = "Close action"
                        secondOptionTextView?.text = "Accept"
                        thirdOptionTextView?.text = "Decline"

                        firstOptionTextView?.visibility = View.VISIBLE
                        secondOptionTextView?.visibility = View.VISIBLE
                        thirdOptionTextView?.visibility = View.VISIBLE

                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, CloseActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }

                        secondOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", true)
                            activity.startActivity(intent)
                        }

                        thirdOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, ApproveDeclineActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            intent.putExtra("isApprove", false)
                            activity.startActivity(intent)
                        }
                    } else if (logStatus == activity.resources.getString(R.string.action_status_closed)) {
                        // Closed shows only Re-Open.
                        firstOptionTextView?.text = "Re-Open"
                        firstOptionTextView?.visibility = View.VISIBLE
                        firstOptionTextView?.setOnClickListener {
                            val intent = Intent(activity, OpenActionActivity::class.java)
                            intent.putExtra("actionId", action.serverId)
                            activity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates without attaching, because RecyclerView adds the view itself; the layout's root
     * must be a LinearLayout or the cast throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_my_actions, parent, false) as LinearLayout
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Hands the adapter's shared user id, label and flag to each bind, so the holder keeps no
        // reference to the adapter; activity is asserted non-null here.
        holder.bind(actions[position], currentUserId, activity!!, raisedAgainstLabel, netAvailable)
    }

    override fun getItemCount(): Int {
        // Count follows the adapter's own copy, so it changes only through setActions.
        return actions.size
    }

    /**
     * Redraws every row because the flag changes each row's button state; the list and label stay
     * as they were.
     */
    fun setNetAvailable(netAvailable: Boolean) {
        this.netAvailable = netAvailable
        notifyDataSetChanged()
    }

    /**
     * Replaces the list, label and flag together, then redraws all rows; passing an empty list
     * leaves the view with no rows.
     */
    fun setActions(actions: List<ActionDomain>, raisedAgainstLabel: String, netAvailable: Boolean) {
        // Cleared and refilled instead of reassigned, so the adapter keeps its own ArrayList
        // rather than holding the caller's.
        this.actions.clear()
        this.actions.addAll(actions)
        this.raisedAgainstLabel = raisedAgainstLabel
        this.netAvailable = netAvailable
        notifyDataSetChanged()
    }
}
