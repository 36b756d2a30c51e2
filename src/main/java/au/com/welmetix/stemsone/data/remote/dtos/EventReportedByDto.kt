/*
 * Read-only holder for the reporter's id, names and type, each of which may be null.
 */
package au.com.welmetix.stemsone.data.remote.dtos

class EventReportedByDto(val id: String?, val surname: String?, val givenName: String?, val type: String?)
