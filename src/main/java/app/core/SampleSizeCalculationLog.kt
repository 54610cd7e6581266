/*
 * Builds log text comparing a decoded image's source bounds, read from the options' outWidth and
 * outHeight, with the requested destination size.
 */
package app.core

import android.graphics.BitmapFactory

class SampleSizeCalculationLog(
    val options: BitmapFactory.Options,
    val destWidth: Int,
    val destHeight: Int
) : Function0<String> {
    override fun invoke(): String {
        return "Calculating sample size for source image bounds: (width ${options.outWidth} " +
            "height ${options.outHeight}) and destination image bounds: (width $destWidth " +
            "height $destHeight)"
    }
}
