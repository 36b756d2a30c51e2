/*
 * Pairs a displayed text with its value and can be serialized with java.io.Serializable.
 */
package au.com.welmetix.stemscommon.models

import java.io.Serializable

data class SpinnerModel(val text: String, val value: String) : Serializable
