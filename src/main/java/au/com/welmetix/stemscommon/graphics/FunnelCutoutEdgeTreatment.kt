/*
 * Draws a Material shape edge with a round cutout centred at center. The path runs straight to the
 * cutout, follows an arc, then runs straight to the end of the edge. Sizes are given in dp and
 * converted with the density read once at construction.
 */
package au.com.welmetix.stemscommon.graphics

import android.content.Context

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

class FunnelCutoutEdgeTreatment(context: Context) : EdgeTreatment() {
    var iconSizeDp = 100.0f
    var cradleOffSetDp = 0.0f
    private var density = 1.0f

    init {
        val resources = context.resources
        density = resources.displayMetrics.density
    }

    override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
        val radius = (iconSizeDp * density / 2.0f)
        val cradleOffSet = (cradleOffSetDp * density)

        val left = center - (radius + cradleOffSet)

        shapePath?.lineTo(left,  radius)
        // The arc's box spans 2*(radius+offset) in both width and height from left. It starts at
        // angle 180 and sweeps back 180 degrees.
        shapePath?.addArc(left, 0.0f, left + (2 * radius) + (2 * cradleOffSet), 2.0f * radius + (2 * cradleOffSet), 180.0f, -180.0f)
        shapePath?.lineTo(length, 0.0f)
    }
}
