package app.autocapture

import android.widget.ImageView
import android.widget.TextView
import app.scanconfig.ScanAppStyle
import app.scanconfig.color

/**
 * Applies the style's camera-screen colours and drawables: the top banner texts and the capture icon,
 * and the hint shown over the preview.
 */
object ViewStyler {
    fun style(icon: ImageView?, subTitle: TextView?, header: TextView?, title: TextView?, hintText: TextView?) {
        val style = ScanAppStyle.load()
        icon?.setImageResource(style.icons.cameraCaptureIconInnerResId)
        style.colors.cameraTopBannerTextColor.color()?.let { color ->
            listOf(subTitle, header, title).forEach { it?.setTextColor(color) }
        }
        style.colors.cameraAnalysisTextColor.color()?.let { hintText?.setTextColor(it) }
        hintText?.setBackgroundResource(style.icons.cameraAnalysisTextBackgroundResId)
    }
}
