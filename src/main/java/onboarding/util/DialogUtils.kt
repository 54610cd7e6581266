/*
 * Shows a non-cancelable alert dialog with a title, a message and up to two buttons.
 */
package onboarding.util

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

fun Context.showAlertDialog(
    title: String,
    message: String,
    positiveButton: String,
    positiveListener: DialogInterface.OnClickListener? = null,
    negativeButton: String? = null,
    negativeListener: DialogInterface.OnClickListener? = null,
) = AlertDialog.Builder(this).apply {
    setMessage(message)
    setTitle(title)
    setCancelable(false)
    // A button appears only when its listener is non-null, so passing a label alone shows no
    // button.
    positiveListener?.let { setPositiveButton(positiveButton, it) }
    negativeListener?.let { setNegativeButton(negativeButton, it) }
}.create().show()
