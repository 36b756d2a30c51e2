/*
 * Represents a file attached to a news item, linking the local news row id and the news server id
 * with the attachment's own string server id and its file name. It converts from a cached row or a
 * remote DTO, back to a cached row, and through a Parcel. writeToParcel emits three longs and then
 * two strings, and fromParcel reads them back in that order.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.NewsAttachmentData
import au.com.welmetix.stemsone.data.remote.dtos.NewsAttachmentDto

class NewsAttachmentDomain(
  var id: Long = 0,
  var newsId: Long = 0, // News Table Id
  var newsServerId: Long = 0, // News Server Id
  var serverId: String? = null,
  var attachmentFileName: String? = null
) : Parcelable {

  companion object {

    fun fromData(d: NewsAttachmentData): NewsAttachmentDomain {

      return NewsAttachmentDomain(d.id, d.newsId, d.newsServerId, d.serverId, d.attachmentFileName)

    }

    @JvmField
    val CREATOR: Parcelable.Creator<NewsAttachmentDomain> =
      object : Parcelable.Creator<NewsAttachmentDomain> {
        override fun createFromParcel(source: Parcel): NewsAttachmentDomain =
          NewsAttachmentDomain.fromParcel(source)

        override fun newArray(size: Int): Array<NewsAttachmentDomain?> = arrayOfNulls(size)
      }

    fun fromDto(d: NewsAttachmentDto): NewsAttachmentDomain {

      // The DTO fills only the file name and server id, so id, newsId and newsServerId keep their
      // default of 0.
      return NewsAttachmentDomain(attachmentFileName = d.fileName, serverId = d.id)

    }

    private fun fromParcel(p: Parcel): NewsAttachmentDomain {

      // Argument order matches the write order: id, newsId, newsServerId, serverId, then
      // attachmentFileName.
      return NewsAttachmentDomain(p.readLong(), p.readLong(), p.readLong(), p.readString(), p.readString())

    }
  }

  fun toData(): NewsAttachmentData {

    return NewsAttachmentData(id, newsId, newsServerId, serverId, attachmentFileName)

  }

  override fun writeToParcel(dest: Parcel?, flags: Int) {
    dest?.writeLong(id)
    dest?.writeLong(newsId)
    dest?.writeLong(newsServerId)
    dest?.writeString(serverId)
    dest?.writeString(attachmentFileName)
  }

  override fun describeContents(): Int {
    return 0
  }
}
