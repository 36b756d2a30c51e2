/*
 * Lists events in a RecyclerView, each row showing title, description, a formatted date, an
 * approval-status chip and a progress-status chip. Tapping a row opens the event details screen
 * with some of the row's views passed along. The activity given to the constructor supplies the
 * localized strings the approval status is matched against, and the EventStatuses helper that
 * colors and names the status chip. setEvents replaces the whole list, while removeItem and
 * addItem change one position and send single-item notifications. Each holder keeps the event it
 * was last bound to, so its click handler opens that event.
 */
package au.com.welmetix.stemsone.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welmetix.stemsone.R;
import au.com.welmetix.stemsone.business.ApprovalStatuses;
import au.com.welmetix.stemsone.business.events.EventStatuses;
import au.com.welmetix.stemsone.domain.entities.EventDomain;
import au.com.welmetix.stemsone.ui.activities.EventDetailsActivity;

import com.google.android.material.chip.Chip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

    private List<EventDomain> events = new ArrayList<>();
    /**
     * Maps an event's status id to a color and a localized status name for the status chip.
     */
    private EventStatuses statuses;
    private Activity activity;

    public EventsAdapter(Activity activity) {
        this.activity = activity;
        // The helper is given the application context rather than the activity.
        statuses = new EventStatuses(activity.getApplicationContext());
    }

    /**
     * Copies into the adapter-owned list and redraws every row.
     */
    public void setEvents(List<EventDomain> events) {
        this.events.clear();
        this.events.addAll(events);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout itemLayoutView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_events, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Returns null for a position at or past the end instead of throwing.
     */
    public EventDomain getEvent(int position) {
        if (events != null && events.size() > position) {
            return events.get(position);
        }
        return null;
    }

    /**
     * Only that row is animated out; every later row's position drops by one.
     */
    public void removeItem(int position) {
        if (events != null && events.size() > position) {
            events.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Inserts only when the position is below the current size. For example, with 3 events,
     * positions 0 to 2 insert, while position 3, an append at the end, does nothing.
     */
    public void addItem(int position, EventDomain event) {
        if (events != null && events.size() > position) {
            events.add(position, event);
            notifyItemInserted(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EventDomain event = events.get(position);
        // The reported time takes priority over the event time. Both are parsed as
        // "yyyy-MM-dd'T'HH:mm:ss" in the device's default time zone. They are shown as "dd MMM
        // yyyy", with the month abbreviated in the default locale. If parsing fails, or both times
        // are null, the date text is left empty.
        holder.dateTextView.setText(null);
        if (event.getReportedDateTime() != null) {
            try {
                // The event time is tried only when the reported time is null; a reported time
                // that fails to parse leaves the date empty without falling back.
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(event.getReportedDateTime());
                String dateString = new SimpleDateFormat("dd MMM yyyy").format(date);
                holder.dateTextView.setText(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (event.getEventDateTime() != null) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(event.getEventDateTime());
                String dateString = new SimpleDateFormat("dd MMM yyyy").format(date);
                holder.dateTextView.setText(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        holder.titleTextView.setText(event.getTitle());
        holder.descTextView.setText(event.getDescription());
        // Kept on the holder so the click listener, set once in the constructor, opens the event
        // currently bound rather than the first one shown.
        holder.event = event;

        // Must not be null, since equals is called on it. It is matched against the localized
        // filter strings. A value matching none of them hides the chip.
        String status = event.getApprovalStatus();
        // Reset on every bind because the final branch may have hidden this chip for an event
        // previously bound to the same holder.
        holder.approvalStatusChip.setVisibility(View.VISIBLE);
        if (status.equals(activity.getString(R.string.draft_filter_text))) {
            holder.approvalStatusChip.setText(ApprovalStatuses.getDraftStatus(activity));
            holder.approvalStatusChip.setTextColor(activity.getResources().getColor(R.color.color_draft));
            holder.approvalStatusChip.setChipStrokeColorResource(R.color.color_draft_light);
        } else if (status.equals(activity.getString(R.string.pending_filter_text))) {
            holder.approvalStatusChip.setText(ApprovalStatuses.getPendingStatus(activity));
            holder.approvalStatusChip.setTextColor(activity.getResources().getColor(R.color.color_hazard_status_control_pending));
            holder.approvalStatusChip.setChipStrokeColorResource(R.color.color_hazard_status_control_pending_light);
        } else if (status.equals(activity.getString(R.string.submitted_filter_text))) {
            holder.approvalStatusChip.setText(ApprovalStatuses.getSubmittedStatus(activity));
            holder.approvalStatusChip.setTextColor(activity.getResources().getColor(R.color.color_submitted));
            holder.approvalStatusChip.setChipStrokeColorResource(R.color.color_submitted_light);
        } else if (status.equals(activity.getString(R.string.approved_filter_text))) {
            holder.approvalStatusChip.setText(ApprovalStatuses.getApprovedStatus(activity));
            holder.approvalStatusChip.setTextColor(activity.getResources().getColor(R.color.color_accepted));
            holder.approvalStatusChip.setChipStrokeColorResource(R.color.color_accepted_light);
        } else if (status.equals(activity.getString(R.string.rejected_filter_text))) {
            holder.approvalStatusChip.setText(ApprovalStatuses.getRejectedStatus(activity));
            holder.approvalStatusChip.setTextColor(activity.getResources().getColor(R.color.color_rejected));
            holder.approvalStatusChip.setChipStrokeColorResource(R.color.color_rejected_light);
        } else {
            // INVISIBLE keeps the chip's space in the row, so the layout doesn't shift for
            // unmatched statuses.
            holder.approvalStatusChip.setVisibility(View.INVISIBLE);
        }

        // The color depends only on the status id and is set whatever label is chosen below.
        holder.statusChip.setTextColor(statuses.getStatusColor(event.getStatusId()));
        // The checks run in order, and the first match picks the label. The closed label is
        // skipped for drafts, so a draft with a closed status id falls through to the later
        // checks. If no check matches, it falls back to the created label.
        if (!status.equals(activity.getString(R.string.draft_filter_text))
                && statuses.isClosed(event.getStatusId())) {
            holder.statusChip.setText(statuses.getClosedStatusName(true));
        } else if (statuses.isEntryCompleted(event.getStatusId())) {
            holder.statusChip.setText(statuses.getEntryCompletedStatusName(true));
        } else if (statuses.isInvestigationFinished(event.getStatusId())) {
            holder.statusChip.setText(statuses.getInvestigationFinishedStatusName(true));
        } else if (statuses.isInvestigationSkipped(event.getStatusId())) {
            holder.statusChip.setText(statuses.getInvestigationSkippedStatusName(true));
        } else if (statuses.isInvestigationStarted(event.getStatusId())) {
            holder.statusChip.setText(statuses.getInvestigationStartedStatusName(true));
        } else {
            holder.statusChip.setText(statuses.getCreatedStatusName(true));
        }
    }

    // inner class to hold a reference to each item of RecyclerView
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        TextView dateTextView;
        public TextView descTextView;
        private Chip statusChip;
        /**
         * This icon is not set during binding; it is only handed to EventDetailsActivity.start on
         * click.
         */
        private ImageView approvalStatusIcon;
        private Chip approvalStatusChip;
        private EventDomain event;

        private ViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.titleTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
            descTextView = itemView.findViewById(R.id.descTextView);
            statusChip = itemView.findViewById(R.id.statusChip);
            approvalStatusIcon = itemView.findViewById(R.id.approvalStatusIcon);
            approvalStatusChip = itemView.findViewById(R.id.approvalStatusChip);

            // The title, description, status chip and approval icon views go to
            // EventDetailsActivity.start along with the bound event.
            itemView.setOnClickListener((v) -> {
                EventDetailsActivity.start(activity, titleTextView,
                        descTextView, statusChip, approvalStatusIcon, event);
            });
        }
    }
}
