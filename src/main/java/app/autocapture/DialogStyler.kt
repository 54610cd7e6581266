/*
 * Colours the permission-denied dialog from the loaded ScanAppStyle: the card background, the
 * title and body text, and each button's text colour and background.
 */
package app.autocapture

import android.widget.TextView
import androidx.cardview.widget.CardView
import app.scanconfig.ScanAppStyle
import app.scanconfig.color

/**
 * Applies the style's permission-dialog colours and button drawables.
 */
object DialogStyler {
    fun style(card: CardView?, title: TextView?, body: TextView?, settingsButton: TextView?, manualButton: TextView?) {
        val style = ScanAppStyle.load()
        with(style.colors) {
            // When color() yields null, that view keeps its current colour, and null views are
            // skipped too.
            permissionDenyBackgroundColor.color()?.let { card?.setCardBackgroundColor(it) }
            permissionDenyTitleTextColor.color()?.let { title?.setTextColor(it) }
            permissionDenyDescTextColor.color()?.let { body?.setTextColor(it) }
            permissionDenySettingsBtnTextColor.color()?.let { settingsButton?.setTextColor(it) }
            permissionDenyJoinBtnTextColor.color()?.let { manualButton?.setTextColor(it) }
        }
        // Backgrounds are not optional here: a non-null button always gets the style's drawable
        // resource.
        settingsButton?.setBackgroundResource(style.icons.permissionDenySettingsButtonBgResId)
        manualButton?.setBackgroundResource(style.icons.permissionDenyJoinButtonBgResId)
    }
}
