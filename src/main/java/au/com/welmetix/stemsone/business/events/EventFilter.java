/*
 * Holds the criteria used to narrow an event list: a list of status ids, an approval string, a
 * keyword string, and a start and end date where -1 marks a date as unset. Callers build it
 * through the setters and addStatus, test it with isEmpty and reset it with clear. It is
 * Parcelable so it can travel inside an Intent. writeToParcel and the private Parcel constructor
 * must handle the fields in the same order, statuses first and end date last.
 */
package au.com.welmetix.stemsone.business.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.welmetix.stemsone.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class EventFilter
        implements Parcelable
{

    /**
     * Starts as an empty list, so the Parcel constructor can fill it in place and clear never
     * meets null.
     */
    private List<String> statuses = new ArrayList<>();

    private String approvalFilter;

    private String keywordFilter;

    /**
     * -1 means no start date; isEmpty and clear both rely on that sentinel, as they do for
     * endDate.
     */
    private long startDate = -1;

    private long endDate = -1;

    public EventFilter() {}

    private EventFilter(@NonNull Parcel in) {
        // Field initializers have already run, so statuses exists here; the reads follow exactly
        // the order writeToParcel used, and changing one side alone shifts every later field.
        in.readStringList(statuses);
        approvalFilter = in.readString();
        keywordFilter = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
    }

    public String getApprovalFilter() {
        return approvalFilter;
    }

    public void setApprovalFilter(@Nullable String approvalFilter) {
        this.approvalFilter = approvalFilter;
    }

    public String getKeywordFilter() {
        return keywordFilter;
    }

    public void setKeywordFilter(@Nullable String keywordFilter) {
        this.keywordFilter = keywordFilter;
    }

    public List<String> getStatuses() {
        return statuses;
    }

    /**
     * Null empties the current list rather than storing null. A non-null list is kept as the same
     * object, so later changes the caller makes to it show through getStatuses.
     */
    public void setStatuses(@Nullable List<String> statusIds) {
        if (statusIds == null) {
            statuses.clear();
        } else {
            statuses = statusIds;
        }
    }

    /**
     * Keeps entries unique: adding "2" twice leaves a single "2".
     */
    public void addStatus(@NonNull String statusId) {
        if (!statuses.contains(statusId)) {
            statuses.add(statusId);
        }
    }

    public void removeStatus(@NonNull String statusId) {
        statuses.remove(statusId);
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * True only when no criterion is set; a keyword of "x" alone, or a start date of 0, makes it
     * false.
     */
    public boolean isEmpty() {
        return Strings.isEmpty(approvalFilter)
                && Strings.isEmpty(keywordFilter)
                && startDate == -1
                && endDate == -1
                && (statuses == null || statuses.size() < 1);
    }

    public void clear() {
        approvalFilter = null;
        keywordFilter = null;
        endDate = -1;
        startDate = -1;
        statuses.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeStringList(statuses);
        dest.writeString(approvalFilter);
        dest.writeString(keywordFilter);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
    }

    public static final Parcelable.Creator<EventFilter> CREATOR = new Parcelable.Creator<EventFilter>() {
        public EventFilter createFromParcel(@NonNull Parcel in) {
            return new EventFilter(in);
        }
        public EventFilter[] newArray(int size) {
            return new EventFilter[size];
        }
    };

}
