/*
 * Asset search result that can be sent through a Parcel. The private constructor reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR hands that constructor to Android
 * when it rebuilds the object.
 */
package au.com.welmetix.stemscommon.models

import android.os.Parcel
import android.os.Parcelable

data class AssetSearchResultModel(
    var id: String?,
    var title: String?,
    var barcode: String?,
    var currentHourReading: Double? = 0.0,
    var currentOdometerReading: Double? = 0.0,
    var odometerUnit: String?
) : Parcelable {

    /**
     * These defaults are overwritten at once. Each read must match the type and position of its
     * write, or fields receive each other's values.
     */
    private constructor(p: Parcel) : this(null, null, null, 0.0, 0.0, null) {
        id = p.readString()
        title = p.readString()
        barcode = p.readString()
        // readDouble never yields null, so a reading written as 0.0 comes back as 0.0.
        currentHourReading = p.readDouble()
        currentOdometerReading = p.readDouble()
        odometerUnit = p.readString()
    }

    /**
     * When dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(title)
        dest?.writeString(barcode)
        // Missing readings are written as 0.0, the same value the defaults use
        dest?.writeDouble(currentHourReading ?: 0.0)
        dest?.writeDouble(currentOdometerReading ?: 0.0)
        dest?.writeString(odometerUnit)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetSearchResultModel> = object : Parcelable.Creator<AssetSearchResultModel> {
            override fun createFromParcel(parcel: Parcel): AssetSearchResultModel = AssetSearchResultModel(parcel)

            override fun newArray(size: Int): Array<AssetSearchResultModel?> = arrayOfNulls(size)
        }
    }
}
