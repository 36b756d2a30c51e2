/*
 * Parcelable holder for the drawer badge numbers, currently a single unseen-updates counter that
 * starts at zero. writeToParcel and the Parcel constructor move that one int, so both must change
 * together if fields are added.
 */
package au.com.welmetix.stemsone.business.notifications;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawerBadgeCounts implements Parcelable {

    private int unseenUpdates;

    public DrawerBadgeCounts() {

    }

    public int getUnseenUpdates() {
        return unseenUpdates;
    }

    public void setUnseenUpdates(int unseenUpdates) {
        this.unseenUpdates = unseenUpdates;
    }

    /**
     * Equals unseenUpdates because it is the only counter. Any new counter has to be summed here
     * as well.
     */
    public int getTotal() {
        return this.unseenUpdates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.unseenUpdates);
    }

    public static final Creator<DrawerBadgeCounts> CREATOR = new Creator<DrawerBadgeCounts>() {
        @Override
        public DrawerBadgeCounts createFromParcel(Parcel in) {
            return new DrawerBadgeCounts(in);
        }

        @Override
        public DrawerBadgeCounts[] newArray(int size) {
            return new DrawerBadgeCounts[size];
        }
    };

    /**
     * Fields must be read in the same order writeToParcel wrote them.
     */
    private DrawerBadgeCounts(Parcel in) {
        this.unseenUpdates = in.readInt();
    }

}
