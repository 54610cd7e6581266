/*
 * Shows a captured document image in a layer added over the activity's content view, not in a
 * separate dialog window, while implementing DialogInterface so callers can dismiss it like a
 * dialog. setDocumentBitmap must run before Confirm, or no picture is submitted. show attaches the
 * layer at most once, and dismiss detaches it and notifies the listener. Both buttons reach the
 * onboarding view model, which is built from the capture config and a document repository on the
 * stored upload URL and key.
 */
package app.docscan

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.scanconfig.ScanAppStyle
import app.scanconfig.color
import app.scanconfig.getBaseUploadUrl
import app.scanconfig.getUploadApiKey
import capture.CaptureConfigProvider
import com.ralvonex.chicago.ballyrewards.R
import network.DocumentRepository
import onboarding.state.AppState
import onboarding.util.obtainOnboardingViewModel

/**
 * Review sheet for a captured document side, laid over the bottom of the activity's screen: Confirm
 * hands the picture to the activity's AppState (submitBitmap), Retake asks for the side again
 * (onRetake). Either closes the sheet, and closing tells the dismiss listener.
 */
class DocumentCaptureSheet(private val activity: FragmentActivity) : DialogInterface {
    /**
     * Inflated without a parent so that show can attach it later and dismiss can detach it.
     */
    private val root: View =
        LayoutInflater.from(activity).inflate(R.layout.sheet_document_capture, null, false)
    private var bitmap: Bitmap? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    init {
        root.requireViewById<View>(R.id.confirm_button).setOnClickListener { onConfirm() }
        root.requireViewById<View>(R.id.retake_button).setOnClickListener { onRetake() }
        style()
    }

    fun setDocumentBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        root.requireViewById<ImageView>(R.id.document_image).setImageBitmap(bitmap)
    }

    fun show() {
        // A sheet that is already attached is not added twice, so repeated show calls have no
        // effect.
        if (root.parent != null) return
        activity.requireViewById<ViewGroup>(android.R.id.content).addView(
            root,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    override fun dismiss() {
        // Returns early when the sheet is not attached, so a second dismiss does not notify the
        // listener again.
        val parent = root.parent as? ViewGroup ?: return
        parent.removeView(root)
        dismissListener?.onDismiss(this)
    }

    override fun cancel() = dismiss()

    private fun onConfirm() {
        // Without a bitmap, Confirm submits nothing but still closes the sheet.
        bitmap?.let { appState().submitBitmap(it) }
        dismiss()
    }

    private fun onRetake() {
        appState().onRetake()
        dismiss()
    }

    /**
     * The view model is looked up again on each click. getBaseUploadUrl and getUploadApiKey must
     * not be null here, because a null throws NullPointerException inside the click handler.
     */
    private fun appState(): AppState = activity.obtainOnboardingViewModel(
        CaptureConfigProvider.getConfig(),
        DocumentRepository.create(getBaseUploadUrl()!!, getUploadApiKey()!!)
    )

    private fun style() {
        val style = ScanAppStyle.load()
        // The card and button backgrounds are optional in the style, and each keeps the layout's
        // own when the style gives null. Both icons are set every time.
        style.icons.reviewSheetBackgroundDrawableResId?.let {
            root.requireViewById<View>(R.id.sheet_card).setBackgroundResource(it)
        }
        root.requireViewById<ImageView>(R.id.retake_icon).setImageResource(style.icons.reviewSheetRetakeIconResId)
        root.requireViewById<ImageView>(R.id.confirm_icon).setImageResource(style.icons.reviewSheetConfirmIconResId)
        val retake = root.requireViewById<TextView>(R.id.retake_button)
        val confirm = root.requireViewById<TextView>(R.id.confirm_button)
        style.icons.reviewSheetSecondaryBtnBgDrawableResId?.let { retake.setBackgroundResource(it) }
        style.icons.reviewSheetPrimaryBtnBgDrawableResId?.let { confirm.setBackgroundResource(it) }
        style.colors.reviewBottomSheetRetakeTextColor.color()?.let { retake.setTextColor(it) }
        style.colors.reviewBottomSheetConfirmTextColor.color()?.let { confirm.setTextColor(it) }
        style.colors.reviewBottomSheetTitleTextColor.color()?.let {
            root.requireViewById<TextView>(R.id.sheet_title).setTextColor(it)
        }
    }
}
