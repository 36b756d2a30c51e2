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
         * Each corner is one bit. The combined values add distinct bits, so they equal a bitwise
         * OR, and ALL_CORNERS is 15.
         */
        const val TOP_LEFT_CORNER = 1
        const val TOP_RIGHT_CORNER = 2
        const val BOTTOM_LEFT_CORNER = 4
        const val BOTTOM_RIGHT_CORNER = 8

        const val TOP_CORNERS = TOP_LEFT_CORNER + TOP_RIGHT_CORNER
        const val RIGHT_CORNERS = TOP_RIGHT_CORNER + BOTTOM_RIGHT_CORNER
        const val BOTTOM_CORNERS = BOTTOM_RIGHT_CORNER + BOTTOM_LEFT_CORNER
        const val LEFT_CORNERS = BOTTOM_LEFT_CORNER + TOP_LEFT_CORNER
        const val ALL_CORNERS = TOP_CORNERS + BOTTOM_CORNERS

        @JvmOverloads
        fun round(v: View?, cornerMask: Int = ALL_CORNERS, @DimenRes cornerRadius: Int? = R.dimen.default_rounded_corners, @ColorRes attachedBackgroundColour: Int? = R.color.colorBackground) {

            // A null view is ignored silently.
            if(v == null) return
            // Only the radius falls back to the default when null. The colour below must not be
            // null.
            val radius = v.context.resources.getDimension(cornerRadius
                ?: R.dimen.default_rounded_corners)

            val radiusTreatment = RoundedCornerTreatment(radius)

            val model = ShapeAppearanceModel()

            // Only these exact values match. A mask such as 7, for three corners, matches no
            // branch and leaves every corner square.
            when (cornerMask) {
                TOP_LEFT_CORNER -> model.topLeftCorner = radiusTreatment
                TOP_RIGHT_CORNER -> model.topRightCorner = radiusTreatment
                BOTTOM_LEFT_CORNER -> model.bottomLeftCorner = radiusTreatment
                BOTTOM_RIGHT_CORNER -> model.bottomRightCorner = radiusTreatment
                TOP_CORNERS -> {
                    model.topLeftCorner = radiusTreatment
                    model.topRightCorner = radiusTreatment
                }
                LEFT_CORNERS -> {
                    model.topLeftCorner = radiusTreatment
                    model.bottomLeftCorner = radiusTreatment
                }
                RIGHT_CORNERS -> {
                    model.topRightCorner = radiusTreatment
                    model.bottomRightCorner = radiusTreatment
                }
                BOTTOM_CORNERS -> {
                    model.bottomLeftCorner = radiusTreatment
                    model.bottomRightCorner = radiusTreatment
                }
                ALL_CORNERS -> {
                    model.topLeftCorner = radiusTreatment
                    model.topRightCorner = radiusTreatment
                    model.bottomLeftCorner = radiusTreatment
                    model.bottomRightCorner = radiusTreatment
                }
            }

            val shapeDrawable = MaterialShapeDrawable(model)
            shapeDrawable.setTint(ContextCompat.getColor(v.context, attachedBackgroundColour!!))
            // This replaces any existing background with the tinted rounded shape.
            v.background = shapeDrawable
        }
    }
}
