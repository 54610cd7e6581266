/*
 * Colours a scan result form from the style returned by ScanAppStyle.load. Each colour goes
 * through color(), and any colour or drawable that comes out null is skipped, leaving the layout's
 * own value in place.
 */
package idscan

import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.scanconfig.ScanAppStyle
import app.scanconfig.color
import com.ralvonex.chicago.ballyrewards.R

/**
 * Applies the style's result-form colours and drawables: title and subtitle, labels, fields (editable
 * ones with the edit-text drawable), and the Done and Scan Again buttons.
 */
object FieldBinder {
    fun bind(root: ConstraintLayout?, title: TextView?, subtitle: TextView?, vararg views: TextView?) {
        // The style is loaded again on every bind call.
        val style = ScanAppStyle.load()
        val colors = style.colors
        // Safe calls skip a null root, title or subtitle.
        colors.userInformationParentLayoutBgColor.color()?.let { root?.setBackgroundColor(it) }
        colors.userInformationTitleTextColor.color()?.let { title?.setTextColor(it) }
        colors.userInformationUpdateTextColor.color()?.let { subtitle?.setTextColor(it) }
        // The two button IDs are checked before the EditText tests, so a view with either ID gets
        // button styling whatever its class. An enabled EditText gets the text colour, hint colour
        // and edit drawable; a disabled one gets only the non-edit text colour. Every other view
        // gets the label colour, and null entries are skipped.
        for (view in views) {
            when {
                view == null -> Unit
                view.id == R.id.done_button -> {
                    colors.userInformationConfirmButtonColor.color()?.let { view.setTextColor(it) }
                    style.icons.userInformationBtnBgDrawableResId?.let { view.setBackgroundResource(it) }
                }
                view.id == R.id.scan_again_button -> {
                    colors.userInformationScanAgainButtonColor.color()?.let { view.setTextColor(it) }
                    style.icons.userInformationScanAgainBtnBgDrawableResId?.let { view.setBackgroundResource(it) }
                }
                view is EditText && view.isEnabled -> {
                    colors.userInformationEditTextColour.color()?.let { view.setTextColor(it) }
                    colors.userInformationHintEditTextColour.color()?.let { view.setHintTextColor(it) }
                    style.icons.userInformationEditTextDrawableResId?.let { view.setBackgroundResource(it) }
                }
                view is EditText -> colors.userInformationNonEditTextColour.color()?.let { view.setTextColor(it) }
                else -> colors.userInformationLabelTextColor.color()?.let { view.setTextColor(it) }
            }
        }
    }
}
