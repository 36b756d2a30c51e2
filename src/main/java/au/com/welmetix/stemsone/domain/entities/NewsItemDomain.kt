/*
 * Represents a news article with its read date and its attached files. It converts from a cached
 * row or a remote DTO, back to a cached row, and through a Parcel for Android components.
 * Attachments are mapped one element at a time with NewsAttachmentDomain's own converters. The
 * parcel layout is int, int, string, string, int, string and then a list, written by writeToParcel
 * and read in the same order by the private Parcel constructor.
 */
package au.com.welmetix.stemsone.domain.entities

import android.os.Parcel
import android.os.Parcelable

import au.com.welmetix.stemsone.data.cache.entities.NewsItemData
import au.com.welmetix.stemsone.data.remote.dtos.NewsItemDto

class NewsItemDomain(
  var id: Int,
  var serverId: Int,
  var title: String?,
  var content: String?,
  var companyId: Int,
  var readDate: String? = null,
  var attachments: ArrayList<NewsAttachmentDomain>? = arrayListOf()
) : Parcelable {

  /**
   * Starts from placeholder values, then overwrites each field from the parcel in writeToParcel's
   * order. The attachment list is filled in place, and NewsAttachmentDomain's class loader is used
   * to rebuild its elements.
   */
  private constructor(p: Parcel) : this(0, 0, "", "", 0, "", arrayListOf()) {
    id = p.readInt()
    serverId = p.readInt()
    title = p.readString()
    content = p.readString()
    companyId = p.readInt()
    readDate = p.readString()
    p.readList(attachments as List<*>, NewsAttachmentDomain::class.java.classLoader)
  }

  fun toData(): NewsItemData {

    return NewsItemData(
      id,
      serverId,
      title,
      content,
      companyId,
      readDate,
      attachments?.map { it.toData() }
    )

  }

  companion object {

    fun fromData(d: NewsItemData): NewsItemDomain {

      return NewsItemDomain(
        d.id,
        d.serverId,
        d.title,
        d.content,
        d.companyId,
        d.readDate,
        d.attachments?.map { NewsAttachmentDomain.fromData(it) } as ArrayList<NewsAttachmentDomain>?)

    }

    fun fromDto(d: NewsItemDto): NewsItemDomain {

      // The DTO carries only the server id, so the local id and companyId are set to 0.
      return NewsItemDomain(
        id = 0, serverId = d.id, title = d.title, content = d.content, companyId = 0, readDate = d.readDate,
        attachments = d.attachments?.map { NewsAttachmentDomain.fromDto(it) } as ArrayList<NewsAttachmentDomain>?)

    }

    @JvmField
    val CREATOR: Parcelable.Creator<NewsItemDomain> =
      object : Parcelable.Creator<NewsItemDomain> {
        override fun createFromParcel(source: Parcel): NewsItemDomain = NewsItemDomain(source)
        override fun newArray(size: Int): Array<NewsItemDomain?> = arrayOfNulls(size)
      }
  }

  override fun writeToParcel(dest: Parcel?, flags: Int) {
    dest?.writeInt(id)
    dest?.writeInt(serverId)
    dest?.writeString(title)
    dest?.writeString(content)
    dest?.writeInt(companyId)
    dest?.writeString(readDate)
    dest?.writeList(attachments as List<*>?)
  }

  override fun describeContents(): Int {
    return 0
  }
}
