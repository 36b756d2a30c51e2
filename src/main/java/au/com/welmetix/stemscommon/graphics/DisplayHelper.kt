/*
 * Works out how many square grid items fit across the screen and how wide each one is in pixels.
 * The dp inputs are multiplied by the display density. An optional dimension resource gives a side
 * margin, which is subtracted from both edges before the columns are counted.
 */
package au.com.welmetix.stemscommon.graphics

import android.content.Context

class DisplayHelper(private val context: Context) {

    data class CalculatedDimen(var dimen: Int, var numbOfCols: Int, var spacingBetween: Int)

    fun calculateSquaredListItemWidth(
        desiredWidthDp: Float,
        spacingBetweenDp: Int
    ): CalculatedDimen {
        /**
         * -1 means no margin resource, so the full screen width is used.
         */
        return calculateSquaredListItemWidth(desiredWidthDp, spacingBetweenDp, -1)
    }

    fun calculateSquaredListItemWidth(
        desiredWidthDp: Float,
        spacingBetweenDp: Int,
        activitySpacingRes: Int
    ): CalculatedDimen {
        val resources = context.resources
        val metrics = resources.displayMetrics
        val spacingBetweenDP = spacingBetweenDp * metrics.density

        val spacingBetweenActivityEdge =
            if (activitySpacingRes > -1) resources.getDimension(activitySpacingRes) else 0f

        val usableScreenWidth = metrics.widthPixels.toFloat() - spacingBetweenActivityEdge * 2

        val desiredListItemWidthDP = desiredWidthDp * metrics.density
        // Example with 1080 px width, density 2, 100 dp wanted and 8 dp spacing: 1080/200
        // truncates to 5 columns, the gutter is 6*16 = 96, and each item is (1080-96)/5 = 196 px,
        // so the result is (196, 5, 16). There is always at least one column, even if an item is
        // wider than the screen.
        val numbOfCols = (usableScreenWidth / desiredListItemWidthDP).toInt().coerceAtLeast(1)

        // leave spacing before, between and after every column
        val gutter = (numbOfCols + 1) * spacingBetweenDP
        val netWidth = usableScreenWidth - gutter

        val itemDimen = (netWidth / numbOfCols).toInt()
        return CalculatedDimen(itemDimen, numbOfCols, spacingBetweenDP.toInt())
    }
}
