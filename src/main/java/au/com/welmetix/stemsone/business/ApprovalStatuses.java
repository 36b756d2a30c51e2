/*
 * Gives each approval state a fixed internal text, read from the app's string resources through
 * the supplied Context, so callers can compare or store status values without hard-coding them.
 */
package au.com.welmetix.stemsone.business;

import android.content.Context;

import au.com.welmetix.stemsone.R;

/**
 * The five getters share one pattern: each returns the internal resource string for its state, so
 * any Context that can read app resources gives the same value.
 */
public class ApprovalStatuses {

    public static String getPendingStatus(Context c){
        return c.getString(R.string.pending_status_text_internal);
    }

    public static String getDraftStatus(Context c){
        return c.getString(R.string.draft_status_text_internal);
    }

    public static String getSubmittedStatus(Context c){
        return c.getString(R.string.submitted_status_text_internal);
    }

    public static String getApprovedStatus(Context c){
        return c.getString(R.string.approved_status_text_internal);
    }

    public static String getRejectedStatus(Context c){
        return c.getString(R.string.rejected_status_text_internal);
    }
}
