/*
 * Holds an asset as an id, a title and a barcode, converting it between the network DTO, the cache
 * entity and a Parcel; toString reduces it to its title.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.AssetData
import au.com.welmetix.stemsone.data.remote.dtos.AssetDto

class AssetDomain(
        var id: Int = 0,
        var title: String? = null,
        var barcode: String? = null
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes an int and two strings, title before barcode; fromParcel reads them positionally, so
     * swapping the two writes would swap title and barcode on the other side.
     */
    override fun writeToParcel(d: Parcel?, flags: Int) {
        d?.writeInt(this.id)
        d?.writeString(this.title)
        d?.writeString(this.barcode)
    }

    fun toData(): AssetData{
        val data = AssetData()
        data.assetID = this.id
        data.assetTitle = this.title
        data.barcode = this.barcode
        return data
    }

    /**
     * Returns the title, or an empty string when title is null.
     */
    override fun toString(): String {
        return title ?: ""
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetDomain> = object : Parcelable.Creator<AssetDomain> {
            override fun createFromParcel(parcel: Parcel): AssetDomain {
                return fromParcel(parcel)
            }

            override fun newArray(size: Int): Array<AssetDomain?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The DTO names its id field id, while the cache entity uses assetID; both map to this
         * class's id.
         */
        fun fromDto(d: AssetDto) = AssetDomain(d.id, d.title, d.barcode)

        fun fromData(d: AssetData) = AssetDomain(d.assetID, d.assetTitle, d.barcode)

        private fun fromParcel(p: Parcel): AssetDomain {
            return AssetDomain(p.readInt(), p.readString(), p.readString())
        }
    }
}
