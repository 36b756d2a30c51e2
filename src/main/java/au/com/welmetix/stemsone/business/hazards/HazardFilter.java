/*
 * Holds the criteria for narrowing a hazard list: a set of status names, an inclusive date range,
 * an approval status, a keyword, and a type and subtype id. Unset numeric criteria are -1 and
 * unset strings are null, and isEmpty and clear rely on those values. The filtering provider reads
 * these getters and keeps only hazards that pass every set criterion. Instances pass between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package au.com.welmetix.stemsone.business.hazards;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.welmetix.stemsone.business.filtering.DataFilter;
import au.com.welmetix.stemsone.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class HazardFilter implements Parcelable, DataFilter {

    /**
     * Starts as an empty list and is never set to null in this class, because setStatuses(null)
     * clears the list instead.
     */
    private List<String> statuses = new ArrayList<>();
    private long startDate = -1;
    private long endDate = -1;
    private String approvalFilter;
    private String keywordFilter;
    private int typeId = -1;
    private int subTypeId = -1;

    public HazardFilter(){
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side
     * scrambles the values. readStringList fills the existing statuses list.
     */
    private HazardFilter(Parcel in) {
        in.readStringList(statuses);
        approvalFilter = in.readString();
        keywordFilter = in.readString();
        startDate = in.readLong();
        endDate = in.readLong();
        typeId = in.readInt();
        subTypeId = in.readInt();
    }


    public String getApprovalFilter() {
        return approvalFilter;
    }

    public void setApprovalFilter(String approvalFilter) {
        this.approvalFilter = approvalFilter;

    }

    /**
     * Keyword search filter
     */
    public String getKeywordFilter() {
        return keywordFilter;
    }

    public void setKeywordFilter(String keywordFilter) {
        this.keywordFilter = keywordFilter;
    }

    /**
     * List of statuses to filter on
     */
    public List<String> getStatuses() {
        return statuses;
    }

    /**
     * A non-null list is stored by reference, so later addStatus, removeStatus and clear calls
     * also change the caller's list.
     */
    public void setStatuses(List<String> statuses) {
        if (statuses==null){
            this.statuses.clear();
            return;
        }
        this.statuses = statuses;
    }

    /**
     * Skips names already present, so adding the same name twice leaves one entry.
     */
    public void addStatus(String statusName){
        if (!statuses.contains(statusName)){
            statuses.add(statusName);
        }
    }

    public void removeStatus(String statusName){
        statuses.remove(statusName);
    }

    /**
     * Start date of filter as a timestamp, -1 when not set
     */
    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;

    }

    /**
     * End date of filter as a timestamp, -1 when not set
     */
    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;

    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId){
        this.typeId = typeId;
    }

    public int getSubTypeId() {
        return subTypeId;
    }

    public void setSubTypeId(int subTypeId){
        this.subTypeId = subTypeId;
    }
    @Override
    public boolean isEmpty() {
        // True only when every criterion holds its unset value; a typeId or subTypeId of 0 counts
        // as set here.
        return Strings.isEmpty(approvalFilter) &&
                Strings.isEmpty(keywordFilter) &&
                startDate == -1 && endDate == -1 &&
                typeId == -1 && subTypeId == -1 &&
                (statuses == null || statuses.size() < 1);
    }

    @Override
    public void clear() {
        this.approvalFilter = null;
        this.keywordFilter = null;
        this.startDate = this.endDate = -1;
        this.typeId = -1;
        this.subTypeId = -1;
        // Empties the list in place rather than replacing it, so a list passed to setStatuses is
        // emptied as well.
        this.statuses.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(statuses);
        dest.writeString(approvalFilter);
        dest.writeString(keywordFilter);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeInt(typeId);
        dest.writeInt(subTypeId);
    }

    public static final Parcelable.Creator<HazardFilter> CREATOR = new Parcelable.Creator<HazardFilter>() {
        public HazardFilter createFromParcel(Parcel in) {
            return new HazardFilter(in);
        }

        public HazardFilter[] newArray(int size) {
            return new HazardFilter[size];
        }
    };
}
