/*
 * Maps the integer event status ids 0 to 5 onto colours and names taken from app resources, and
 * offers one equality test per id. Each status has a pair of name getters: the boolean form
 * returns the user-facing string when true and the internal string when false. The no-argument
 * form always asks for the internal string. The Context given at construction is used for every
 * resource lookup.
 */
package au.com.welmetix.stemsone.business.events;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import au.com.welmetix.stemsone.R;

public final class EventStatuses {

    /**
     * These six ids are the only values that getStatusColor and the is-tests recognise; any other
     * id falls through to their defaults.
     */
    public static final int CLOSED_STATUS_ID = 0;
    public static final int CREATED_STATUS_ID = 1;
    public static final int ENTRY_COMPLETED_STATUS_ID = 2;
    public static final int INVESTIGATION_STARTED_STATUS_ID = 3;
    public static final int INVESTIGATION_FINISHED_STATUS_ID = 4;
    public static final int INVESTIGATION_SKIPPED_STATUS_ID = 5;

    private Context context;

    public EventStatuses(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Resolves the colour resource for a known id through ContextCompat. An unknown id such as 6
     * or -1 matches no case and comes back as Color.BLACK.
     */
    public int getStatusColor(int statusId) {
        int color = Color.BLACK;

        switch (statusId) {
            case CLOSED_STATUS_ID:
                color = ContextCompat.getColor(context, R.color.color_event_status_closed);

                break;
            case CREATED_STATUS_ID:
                color = ContextCompat.getColor(context, R.color.color_event_status_created);

                break;
            case ENTRY_COMPLETED_STATUS_ID:
                color = ContextCompat.getColor(context, R.color.color_event_status_entry_completed);

                break;
            case INVESTIGATION_STARTED_STATUS_ID:
                color = ContextCompat.getColor(context, R.color.color_event_status_investigation_started);

                break;
            case INVESTIGATION_FINISHED_STATUS_ID:
                color = ContextCompat.getColor(context, R.color.color_event_status_investigation_finished);

                break;
            case INVESTIGATION_SKIPPED_STATUS_ID:
                color = ContextCompat.getColor(context, R.color.color_event_status_investigation_skipped);

                break;
        }

        return color;
    }

    /**
     * Each no-argument name getter passes false, so it returns the internal string rather than the
     * one meant for display.
     */
    public String getClosedStatusName() {
        return getClosedStatusName(false);
    }

    /**
     * With user true this returns event_status_closed, and with false
     * event_status_closed_internal. Every other status pair below follows the same pattern with
     * its own two resources.
     */
    public String getClosedStatusName(boolean user) {
        return user
                ? context.getString(R.string.event_status_closed)
                : context.getString(R.string.event_status_closed_internal);
    }

    public String getCreatedStatusName() {
        return getCreatedStatusName(false);
    }

    public String getCreatedStatusName(boolean user) {
        return user
                ? context.getString(R.string.event_status_created)
                : context.getString(R.string.event_status_created_internal);
    }

    public String getEntryCompletedStatusName() {
        return getEntryCompletedStatusName(false);
    }

    public String getEntryCompletedStatusName(boolean user) {
        return user
                ? context.getString(R.string.event_status_entry_completed)
                : context.getString(R.string.event_status_entry_completed_internal);
    }

    public String getInvestigationStartedStatusName() {
        return getInvestigationStartedStatusName(false);
    }

    public String getInvestigationStartedStatusName(boolean user) {
        return user
                ? context.getString(R.string.event_status_investigation_started)
                : context.getString(R.string.event_status_investigation_started_internal);
    }

    public String getInvestigationFinishedStatusName() {
        return getInvestigationFinishedStatusName(false);
    }

    public String getInvestigationFinishedStatusName(boolean user) {
        return user
                ? context.getString(R.string.event_status_investigation_finished)
                : context.getString(R.string.event_status_investigation_finished_internal);
    }

    public String getInvestigationSkippedStatusName() {
        return getInvestigationSkippedStatusName(false);
    }

    public String getInvestigationSkippedStatusName(boolean user) {
        return user
                ? context.getString(R.string.event_status_investigation_skipped)
                : context.getString(R.string.event_status_investigation_skipped_internal);
    }

    /**
     * Each test is a plain comparison with one id constant, so isClosed(0) is true and isClosed(1)
     * is false.
     */
    public boolean isClosed(int statusId) {
        return statusId == CLOSED_STATUS_ID;
    }

    public boolean isCreated(int statusId) {
        return statusId == CREATED_STATUS_ID;
    }

    public boolean isEntryCompleted(int statusId) {
        return statusId == ENTRY_COMPLETED_STATUS_ID;
    }

    public boolean isInvestigationStarted(int statusId) {
        return statusId == INVESTIGATION_STARTED_STATUS_ID;
    }

    public boolean isInvestigationFinished(int statusId) {
        return statusId == INVESTIGATION_FINISHED_STATUS_ID;
    }

    public boolean isInvestigationSkipped(int statusId) {
        return statusId == INVESTIGATION_SKIPPED_STATUS_ID;
    }

}
