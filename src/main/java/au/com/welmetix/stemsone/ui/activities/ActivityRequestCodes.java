/*
 * Request codes for activity results and permission requests, one per value from 1 to 12. The
 * result and permission callbacks compare against these to tell which request is answering, so a
 * new code needs an unused number.
 */
package au.com.welmetix.stemsone.ui.activities;

public final class ActivityRequestCodes {

    public static final int GALLERY_PHOTO_REQUEST_CODE = 1;
    public static final int CAMERA_REQUEST_CODE = 2;
    public static final int NEW_HAZARD_PERMISSIONS_REQUEST_CODE = 3;
    public static final int LOCATION_RESOLUTION_REQUEST_CODE = 4;

    public static final int MAP_REQUEST_CODE = 5;
    public static final int MAP_PERMISSIONS_REQUEST_CODE = 6;

    public static final int PHOTO_VIEWER_REQUEST_CODE = 7;
    public static final int SYNC_ALARM_REQUEST_CODE = 8;

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 9;
    public static final int PHOTOS_PERMISSION_REQUEST_CODE = 10;

    public static final int PROFILE_REQUEST_CODE = 11;
    public static final int COMPANY_SELECTOR_REQUEST_CODE = 12;

}
