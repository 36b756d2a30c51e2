/*
 * Replaces a view's background with a tinted Material shape whose chosen corners are rounded.
 * round resolves the radius from a dimension resource and marks corners on a ShapeAppearanceModel
 * builder according to a bit mask built from the companion's corner flags. It then builds a
 * MaterialShapeDrawable, tints it and assigns it to the view. Corners left out of the mask stay
 * square.
 */
package au.com.welmetix.stemscommon.ui.views

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import au.com.welmetix.stemscommon.R
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel

class ViewShaper {

    companion object{

        /**
         * Each corner owns one bit, so sums of distinct flags equal their bitwise OR and masks can
         * be combined freely; for example, TOP_CORNERS is 1 + 2 = 3.
         */
        const val TOP_LEFT_CORNER = 1
        const val TOP_RIGHT_CORNER = 2
        const val BOTTOM_LEFT_CORNER = 4
        const val BOTTOM_RIGHT_CORNER = 8

        const val TOP_CORNERS = TOP_LEFT_CORNER + TOP_RIGHT_CORNER
        const val RIGHT_CORNERS = TOP_RIGHT_CORNER + BOTTOM_RIGHT_CORNER
        const val BOTTOM_CORNERS = BOTTOM_RIGHT_CORNER + BOTTOM_LEFT_CORNER
        const val LEFT_CORNERS = BOTTOM_LEFT_CORNER + TOP_LEFT_CORNER
        /**
         * All four bits: 3 + 12 = 15.
         */
        const val ALL_CORNERS = TOP_CORNERS + BOTTOM_CORNERS

        @JvmOverloads
        fun round(v: View?, cornerMask: Int = ALL_CORNERS, @DimenRes cornerRadius: Int? = R.dimen.default_rounded_corners, @ColorRes attachedBackgroundColour: Int? = R.color.colorBackground) {

            // A null view is ignored, and a null radius resource falls back to
            // default_rounded_corners; getDimension returns the size already in pixels.
            if(v == null) return
            val radius = v.context.resources.getDimension(cornerRadius
                ?: R.dimen.default_rounded_corners)

            val radiusTreatment = RoundedCornerTreatment(radius)

            // Material 1.2.1 builds an immutable model, and a corner is rounded by its size.
            val model = ShapeAppearanceModel.builder()

            // The named values match their own branches. Any other mask, such as 7 for three
            // corners, rounds each corner whose bit is set.
            when (cornerMask) {
                TOP_LEFT_CORNER -> model.setTopLeftCorner(radiusTreatment).setTopLeftCornerSize(radius)
                TOP_RIGHT_CORNER -> model.setTopRightCorner(radiusTreatment).setTopRightCornerSize(radius)
                BOTTOM_LEFT_CORNER -> model.setBottomLeftCorner(radiusTreatment).setBottomLeftCornerSize(radius)
                BOTTOM_RIGHT_CORNER -> model.setBottomRightCorner(radiusTreatment).setBottomRightCornerSize(radius)
                TOP_CORNERS -> {
                    model.setTopLeftCorner(radiusTreatment).setTopLeftCornerSize(radius)
                    model.setTopRightCorner(radiusTreatment).setTopRightCornerSize(radius)
                }
                LEFT_CORNERS -> {
                    model.setTopLeftCorner(radiusTreatment).setTopLeftCornerSize(radius)
                    model.setBottomLeftCorner(radiusTreatment).setBottomLeftCornerSize(radius)
                }
                RIGHT_CORNERS -> {
                    model.setTopRightCorner(radiusTreatment).setTopRightCornerSize(radius)
                    model.setBottomRightCorner(radiusTreatment).setBottomRightCornerSize(radius)
                }
                BOTTOM_CORNERS -> {
                    model.setBottomLeftCorner(radiusTreatment).setBottomLeftCornerSize(radius)
                    model.setBottomRightCorner(radiusTreatment).setBottomRightCornerSize(radius)
                }
                ALL_CORNERS -> {
                    model.setTopLeftCorner(radiusTreatment).setTopLeftCornerSize(radius)
                    model.setTopRightCorner(radiusTreatment).setTopRightCornerSize(radius)
                    model.setBottomLeftCorner(radiusTreatment).setBottomLeftCornerSize(radius)
                    model.setBottomRightCorner(radiusTreatment).setBottomRightCornerSize(radius)
                }
                else -> {
                    // Each set bit rounds its corner; a mask of 0, or one holding only bits above
                    // 8, leaves every corner square, so the view gets a plain tinted rectangle.
                    if ((cornerMask and TOP_LEFT_CORNER) != 0) model.setTopLeftCorner(radiusTreatment).setTopLeftCornerSize(radius)
                    if ((cornerMask and TOP_RIGHT_CORNER) != 0) model.setTopRightCorner(radiusTreatment).setTopRightCornerSize(radius)
                    if ((cornerMask and BOTTOM_LEFT_CORNER) != 0) model.setBottomLeftCorner(radiusTreatment).setBottomLeftCornerSize(radius)
                    if ((cornerMask and BOTTOM_RIGHT_CORNER) != 0) model.setBottomRightCorner(radiusTreatment).setBottomRightCornerSize(radius)
                }
            }

            // The tint fills the whole shape with the resolved colour, and assigning the drawable
            // replaces whatever background the view had.
            val shapeDrawable = MaterialShapeDrawable(model.build())
            shapeDrawable.setTint(ContextCompat.getColor(v.context, attachedBackgroundColour!!))
            v.background = shapeDrawable
        }
    }
}
