/*
 * Distinct request codes, consecutive from 2501 to 2510, that tell apart results and permission
 * callbacks returning to an activity. A new code must not reuse any of these values.
 */
package au.com.welmetix.stemscommon.ui.activities

class CommonRequestCodes {
    companion object {
        const val PHOTOS_PERMISSION_REQUEST_CODE = 2501
        const val COMPANY_SELECTOR_REQUEST_CODE = 2502
        const val GALLERY_PHOTO_REQUEST_CODE = 2503
        const val CAMERA_REQUEST_CODE = 2504
        const val PROFILE_REQUEST_CODE = 2505
        const val SYNC_ALARM_REQUEST_CODE = 2506
        const val LOCATION_SETTINGS_REQUEST_CODE = 2507
        const val PERSON_SELECTOR_REQUEST_CODE = 2508
        const val ASSET_SELECTOR_REQUEST_CODE = 2509
        const val DRAFT_ID_REQUEST_CODE = 2510
    }
}
