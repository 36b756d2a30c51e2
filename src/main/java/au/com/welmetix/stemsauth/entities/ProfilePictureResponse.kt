/*
 * Holds a picture URL, possibly null, and whether it is an avatar.
 */
package au.com.welmetix.stemsauth.entities

data class ProfilePictureResponse (val url: String?, val isAvatar: Boolean)
