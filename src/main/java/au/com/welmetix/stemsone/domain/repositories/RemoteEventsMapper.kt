/*
 * Converts the events in a paged remote result to EventDomain objects, logging for each event how
 * many event details, suggested actions and files it carries.
 */
package au.com.welmetix.stemsone.domain.repositories

import au.com.welmetix.stemscommon.logging.Log
import au.com.welmetix.stemsone.data.remote.dtos.EventDto
import au.com.welmetix.stemsone.data.remote.dtos.PagedResult
import au.com.welmetix.stemsone.domain.entities.EventDomain

import io.reactivex.functions.Function

internal object RemoteEventsMapper
    : Function<PagedResult<EventDto>, List<EventDomain>> {
  override fun apply(eventList: PagedResult<EventDto>): List<EventDomain> {
    // Only the data list is read.
    return eventList.data.map { dto ->

      Log.d("EventRepositoryImpl.getRemoteEvents: event" + " "
          + dto.id + " has " + dto.eventDetails.size + " eventDetails"
      )

      Log.d("EventRepositoryImpl.getRemoteEvents: event" + " "
          + dto.id + " has " + dto.suggestedActions.size + " actions"
      )

      Log.d("EventRepositoryImpl.getRemoteEvents: event" + " "
          + dto.id + " has " + dto.files.size + " files"
      )

      // The three logs run before conversion, so an event's counts appear even if fromDto then
      // throws.
      EventDomain.fromDto(dto)

    }
  }
}
