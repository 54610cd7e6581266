package app.scan.ui

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.content.res.ColorStateList
import androidx.constraintlayout.widget.ConstraintLayout
import app.scanconfig.ScanAppStyle
import app.scanconfig.color

/**
 * Applies the style's verification-screen colours and drawables.
 */
object VerificationStyler {
    fun styleViews(
        root: ConstraintLayout?,
        progressBar: ProgressBar?,
        title: TextView?,
        subtitle: TextView?,
        detail: TextView?,
        hint: TextView?,
        scanAgainButton: TextView?,
        proceedButton: TextView?,
        icon: ImageView?,
    ) {
        val style = ScanAppStyle.load()
        with(style.colors) {
            verificationScreenBackgroundColor.color()?.let { root?.setBackgroundColor(it) }
            verificationScreenProgressBarColor.color()?.let {
                progressBar?.indeterminateTintList = ColorStateList.valueOf(it)
            }
            verificationScreenLoadingTitleTextColor.color()?.let { title?.setTextColor(it) }
            verificationScreenLoadingDescriptionTextColor.color()?.let { color ->
                listOf(subtitle, detail, hint).forEach { it?.setTextColor(color) }
            }
            verificationScreenScanAgainButtonTextColor.color()?.let { scanAgainButton?.setTextColor(it) }
            verificationScreenJoinManuallyButtonTextColor.color()?.let { proceedButton?.setTextColor(it) }
        }
        scanAgainButton?.setBackgroundResource(style.icons.verificationScanAgainButtonBgResId)
        proceedButton?.setBackgroundResource(style.icons.verificationJoinManuallyButtonBgResId)
        icon?.setImageResource(style.icons.verifyErrorIconResId)
    }
}
