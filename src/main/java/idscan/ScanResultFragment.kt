/*
 * Shows the fields read from a scanned ID document so the user can check and correct them before
 * finishing. onViewCreated styles the views through FieldBinder, parses the JSON result held by
 * the AppState into scanResult, and fills the fields from its nested data and address maps. The
 * done button runs validateFields, which flags empty required fields and writes the edited names
 * and address back into those same nested maps. finishScan then serializes scanResult back to JSON
 * and hands it to AppState. _appState is set only in onCreateView, so every method that uses it
 * depends on that having run first.
 */
package idscan

import analytics.AnalyticsTracker
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import capture.CaptureConfigProvider
import com.google.gson.internal.LinkedTreeMap
import network.DocumentRepository
import scan.IdRes
import scan.LayoutRes
import scan.ScanManager
import app.scanconfig.getBaseUploadUrl
import app.scanconfig.StyleAccessors.getUserInformationEditTextDrawableResId
import app.scanconfig.StyleAccessors.getUserInformationEditTextErrorDrawableResId
import app.scanconfig.getUploadApiKey
import onboarding.state.AppState
import onboarding.util.logInfoForClass
import onboarding.util.findViewFromFragmentOrNull
import onboarding.util.hideView
import onboarding.util.showView
import onboarding.util.showViewIf
import onboarding.util.obtainOnboardingViewModel

class ScanResultFragment : Fragment() {

    private lateinit var _appState: AppState
    /**
     * Holds the parsed scan JSON and stays null when the result is missing or can't be parsed, in
     * which case finishScan does nothing. validateFields changes its nested maps in place.
     */
    private var scanResult: MutableMap<String, Any?>? = null

    private fun scanAgain() {
        logInfoForClass("onScanAgainButtonClicked() called")
        _appState.restartScanningProcess(true, false)
    }

    // Rejects digits, symbols and whitespace typed at the start of a name field.
    private fun filterNameCharacters(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // One rejected character discards the whole inserted chunk: returning "" replaces source
        // with nothing, while null keeps it as typed. Pasting "Ann2" therefore inserts nothing,
        // not "Ann".
        for (i in start until end) {
            val c = source[i]
            when {
                // Whitespace matches this branch and ends the when, so a space inserted after
                // position 0, as in "Mary Ann", is accepted even though the symbol list below also
                // holds a space. Only whitespace inserted at position 0 is dropped.
                Character.isWhitespace(c) -> if (dstart == 0) return ""
                Character.isDigit(c) -> return ""
                "#\$%&(){|}~:;<=>?@*+,./^_`'\" \t\r\n\u20b9!\u2022\u221a\u03c0\u00f7\u00d7\u00a7\u2206\\\u00b0\u00a2\u00a5\u20ac\u00a9\u00ae\u2122\u2713[]\u00a4\u00a3\u00a1\u00bf\u2661\u300a\u300b".contains(c) -> return ""
            }
        }
        return null
    }

    /**
     * Each listener is attached through !!, so a field view that can't be found throws here.
     */
    private fun setupFocusListeners() {
        firstNameField!!.setOnFocusChangeListener { _, hasFocus -> onFirstNameFocusChanged(hasFocus) }
        lastNameField!!.setOnFocusChangeListener { _, hasFocus -> onLastNameFocusChanged(hasFocus) }
        streetAddressField!!.setOnFocusChangeListener { _, hasFocus -> onStreetFocusChanged(hasFocus) }
        cityField!!.setOnFocusChangeListener { _, hasFocus -> onCityFocusChanged(hasFocus) }
        stateField!!.setOnFocusChangeListener { _, hasFocus -> onStateFocusChanged(hasFocus) }
        zipCodeField!!.setOnFocusChangeListener { _, hasFocus -> onZipFocusChanged(hasFocus) }
    }

    /**
     * Both steps run only when every required field is filled, but validateFields has already
     * written the edits back either way.
     */
    private fun onDoneButtonClicked() {
        if (validateFields()) {
            finishScan()
        }
    }

    private fun onScanAgainButtonClicked() {
        AnalyticsTracker.trackScanAgainClicked()
        scanAgain()
    }

    /**
     * Gaining focus clears that field's error styling, and losing focus changes nothing, so the
     * error reappears only on the next validation; the other five handlers follow the same
     * pattern.
     */
    private fun onFirstNameFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            firstNameField!!.setBackgroundResource(editTextBackground)
            hideView(firstNameError)
        }
    }

    private fun onLastNameFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            lastNameField!!.setBackgroundResource(editTextBackground)
            hideView(lastNameError)
        }
    }

    private fun onStreetFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            streetAddressField!!.setBackgroundResource(editTextBackground)
            hideView(streetAddressError)
        }
    }

    private fun onCityFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            cityField!!.setBackgroundResource(editTextBackground)
            hideView(cityError)
        }
    }

    private fun onStateFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            stateField!!.setBackgroundResource(editTextBackground)
            hideView(stateError)
        }
    }

    private fun onZipFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            zipCodeField!!.setBackgroundResource(editTextBackground)
            hideView(zipCodeError)
        }
    }

    // Marks empty required fields and writes the edited values back into the scan result.
    private fun validateFields(): Boolean {
        // Every check runs without stopping at the first failure, so all empty fields are flagged
        // in one pass.
        var isValid = true
        // Gson parses nested JSON objects into LinkedTreeMap when the target is Map, so this cast
        // finds the data object. If the cast gives null, the puts below are skipped while
        // validation still runs.
        val data = scanResult?.get("data") as? LinkedTreeMap<String, Any?>

        val firstName = firstNameField!!.text.toString()
        if (firstName.isEmpty()) {
            firstNameField!!.setBackgroundResource(editTextErrorBackground)
            showView(firstNameError)
            isValid = false
        } else {
            firstNameField!!.setBackgroundResource(editTextBackground)
            hideView(firstNameError)
        }

        val lastName = lastNameField!!.text.toString()
        if (lastName.isEmpty()) {
            lastNameField!!.setBackgroundResource(editTextErrorBackground)
            showView(lastNameError)
            isValid = false
        } else {
            lastNameField!!.setBackgroundResource(editTextBackground)
            hideView(lastNameError)
        }

        val address = data?.get("address") as? LinkedTreeMap<String, Any?>

        val streetAddress = streetAddressField!!.text.toString()
        if (streetAddress.isEmpty()) {
            streetAddressField!!.setBackgroundResource(editTextErrorBackground)
            showView(streetAddressError)
            isValid = false
        } else {
            streetAddressField!!.setBackgroundResource(editTextBackground)
            hideView(streetAddressError)
        }
        // The second street line is optional: it is never checked, but it is still written back,
        // even when empty.
        val streetAddress2 = streetAddress2Field!!.text.toString()

        val city = cityField!!.text.toString()
        if (city.isEmpty()) {
            cityField!!.setBackgroundResource(editTextErrorBackground)
            showView(cityError)
            isValid = false
        } else {
            cityField!!.setBackgroundResource(editTextBackground)
            hideView(cityError)
        }

        val state = stateField!!.text.toString()
        if (state.isEmpty()) {
            stateField!!.setBackgroundResource(editTextErrorBackground)
            showView(stateError)
            isValid = false
        } else {
            stateField!!.setBackgroundResource(editTextBackground)
            hideView(stateError)
        }

        val zipCode = zipCodeField!!.text.toString()
        if (zipCode.isEmpty()) {
            zipCodeField!!.setBackgroundResource(editTextErrorBackground)
            showView(zipCodeError)
            isValid = false
        } else {
            zipCodeField!!.setBackgroundResource(editTextBackground)
            hideView(zipCodeError)
        }

        // Values are written back whether or not validation passed. Document number, expiration,
        // gender and date of birth are not written back, so scanResult keeps their scanned values.
        // address and data are the same instances held inside scanResult, so putting them back
        // leaves the same tree.
        address?.put("zipCode", zipCode)
        address?.put("state", state)
        address?.put("city", city)
        address?.put("streetAddress", streetAddress)
        address?.put("streetAddress2", streetAddress2)
        data?.put("address", address)
        data?.put("firstName", firstName)
        data?.put("lastName", lastName)
        scanResult?.put("data", data)

        return isValid
    }

    private fun populateFields(idResult: String?) {
        // With no result, every field stays empty and scanResult stays as it was.
        if (idResult == null) return

        // If parsing fails, the function returns before the assignment, so on first load
        // scanResult stays null and finishScan becomes a no-op.
        scanResult = idResult.parseJsonMap()?.toMutableMap() ?: return

        val data = scanResult?.get("data") as? LinkedTreeMap<String, Any?> ?: return

        data.bindTextField("firstName", firstNameField)
        data.bindTextField("lastName", lastNameField)
        data.bindTextField("documentNumber", documentNumberField)
        data.bindTextField("expirationDate", expirationDateField)
        data.bindTextField("gender", genderField)
        data.bindTextField("dateOfBirth", dateOfBirthField)
        // Replaces the raw code just bound with a label: "M" or "m" becomes "Male", "F" or "f"
        // becomes "Female", and any other value, including a missing gender, becomes empty.
        genderField?.setText(mapGenderCode(genderField?.text.toString()))
        // With no address object the address fields stay blank, so validateFields will flag them.
        val address = data["address"] as? LinkedTreeMap<String, Any?> ?: return
        address.bindTextField("streetAddress", streetAddressField)
        address.bindTextField("streetAddress2", streetAddress2Field)
        address.bindTextField("city", cityField)
        address.bindTextField("state", stateField)
        address.bindTextField("zipCode", zipCodeField)
    }

    private fun finishScan() {
        logInfoForClass("finish() called")
        scanResult?.let { scanResult ->
            scanResult.logInfoForClass("scanResult = $scanResult")

            // toJson returns null if Gson fails, and that null is passed on as the result. The
            // result is stored before onboarding is marked complete.
            _appState.setScanSuccessResult(this.scanResult.toJson())

            _appState.setOnboardingComplete(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an initialized ScanManager no view is created. With a null view the fragment
        // manager does not call onViewCreated, and _appState stays uninitialized.
        if (!ScanManager.isInitialized()) {
            return null
        }
        // Both config getters are unwrapped with !!, so a null upload URL or API key throws here.
        _appState = obtainOnboardingViewModel(
            featureManager = CaptureConfigProvider.getConfig(),
            onboardingRepo = DocumentRepository.create(getBaseUploadUrl()!!, getUploadApiKey()!!)
        )
        return inflater.inflate(LayoutRes.fragment_scan_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (ScanManager.isInitialized()) {
            super.onViewCreated(view, savedInstanceState)
            AnalyticsTracker.trackScanResultShown()
            showViewIf(scanAgainButton) { CaptureConfigProvider.getConfig().isScanAgainEnabled() }
            setupFocusListeners()
            FieldBinder.bind(
                rootLayout,
                titleView,
                subtitleView,
                firstNameLabel,
                firstNameField,
                lastNameLabel,
                lastNameField,
                documentNumberLabel,
                documentNumberField,
                expirationLabel,
                expirationDateField,
                genderLabel,
                genderField,
                dateOfBirthLabel,
                dateOfBirthField,
                streetAddressLabel,
                streetAddressField,
                streetAddress2Label,
                streetAddress2Field,
                cityLabel,
                cityField,
                stateLabel,
                stateField,
                zipCodeLabel,
                zipCodeField,
                doneButton,
                scanAgainButton,
            )

            // Fields are filled before the input filters are installed. TextView.setText runs text
            // through installed filters, so installing them first would blank a scanned name that
            // contains a digit or a listed symbol such as a period.
            populateFields(_appState.getScanIdResult())

            doneButton?.setOnClickListener { onDoneButtonClicked() }
            scanAgainButton?.setOnClickListener { onScanAgainButtonClicked() }

            val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
                filterNameCharacters(source, start, end, dest, dstart, dend)
            }
            // Assigning filters replaces any filters the layout declared on these fields, such as
            // a length limit.
            firstNameField!!.filters = arrayOf(inputFilter)
            lastNameField!!.filters = arrayOf(inputFilter)

            // Each address field gets its own filter instance, so the state and zip fields accept
            // digits and symbols and reject only leading whitespace.
            streetAddressField!!.filters = arrayOf(addressInputFilter())
            cityField!!.filters = arrayOf(addressInputFilter())
            zipCodeField!!.filters = arrayOf(addressInputFilter())
            stateField!!.filters = arrayOf(addressInputFilter())
        }
    }

    /**
     * Each view property looks the view up again on every access instead of caching it, and is
     * null when the view isn't found. Callers that use !! throw in that case.
     */
    private val rootLayout: ConstraintLayout? get() = findViewFromFragmentOrNull(IdRes.root_layout) as ConstraintLayout?
    private val titleView: TextView? get() = findViewFromFragmentOrNull(IdRes.title) as TextView?
    private val firstNameLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.first_name_label) as TextView?
    private val firstNameField: EditText? get() = findViewFromFragmentOrNull(IdRes.first_name_field) as EditText?
    private val firstNameError: TextView? get() = findViewFromFragmentOrNull(IdRes.first_name_error) as TextView?
    private val lastNameLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.last_name_label) as TextView?
    private val lastNameField: EditText? get() = findViewFromFragmentOrNull(IdRes.last_name_field) as EditText?
    private val lastNameError: TextView? get() = findViewFromFragmentOrNull(IdRes.last_name_error) as TextView?
    private val documentNumberField: EditText? get() = findViewFromFragmentOrNull(IdRes.document_number_field) as EditText?
    private val documentNumberLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.document_number_label) as TextView?
    private val dateOfBirthField: EditText? get() = findViewFromFragmentOrNull(IdRes.date_of_birth_field) as EditText?
    private val dateOfBirthLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.date_of_birth_label) as TextView?
    private val subtitleView: TextView? get() = findViewFromFragmentOrNull(IdRes.subtitle) as TextView?
    private val expirationDateField: EditText? get() = findViewFromFragmentOrNull(IdRes.expiration_date_field) as EditText?
    private val expirationLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.expiration_date_label) as TextView?
    private val genderField: EditText? get() = findViewFromFragmentOrNull(IdRes.gender_field) as EditText?
    private val genderLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.gender_label) as TextView?
    private val streetAddressField: EditText? get() = findViewFromFragmentOrNull(IdRes.street_address_field) as EditText?
    private val streetAddressError: TextView? get() = findViewFromFragmentOrNull(IdRes.street_address_error) as TextView?
    private val streetAddressLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.street_address_label) as TextView?
    private val streetAddress2Field: EditText? get() = findViewFromFragmentOrNull(IdRes.street_address2_field) as EditText?
    private val streetAddress2Label: TextView? get() = findViewFromFragmentOrNull(IdRes.street_address2_label) as TextView?
    private val cityLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.city_label) as TextView?
    private val cityField: EditText? get() = findViewFromFragmentOrNull(IdRes.city_field) as EditText?
    private val stateLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.state_label) as TextView?
    private val stateField: EditText? get() = findViewFromFragmentOrNull(IdRes.state_field) as EditText?
    private val stateError: TextView? get() = findViewFromFragmentOrNull(IdRes.state_error) as TextView?
    private val zipCodeLabel: TextView? get() = findViewFromFragmentOrNull(IdRes.zip_code_label) as TextView?
    private val zipCodeField: EditText? get() = findViewFromFragmentOrNull(IdRes.zip_code_field) as EditText?
    private val cityError: TextView? get() = findViewFromFragmentOrNull(IdRes.city_error) as TextView?
    private val zipCodeError: TextView? get() = findViewFromFragmentOrNull(IdRes.zip_code_error) as TextView?
    private val doneButton: TextView? get() = findViewFromFragmentOrNull(IdRes.done_button) as TextView?
    private val scanAgainButton: TextView? get() = findViewFromFragmentOrNull(IdRes.scan_again_button) as TextView?

    // Rejects whitespace typed at the start of an address field.
    private fun addressInputFilter(): InputFilter {
        // Unlike the name filter, this one rejects only whitespace inserted at position 0, and it
        // discards the whole chunk: pasting " 12 Main St" at the start inserts nothing.
        return InputFilter { source, start, end, _, dstart, _ ->
            for (i in start until end) {
                val c = source[i]
                if (Character.isWhitespace(c) && dstart == 0) return@InputFilter ""
            }
            null
        }
    }

    /**
     * The style's edit-text backgrounds, normal and error; both throw if the config returns null.
     */
    private val editTextBackground: Int get() = getUserInformationEditTextDrawableResId()!!
    private val editTextErrorBackground: Int get() = getUserInformationEditTextErrorDrawableResId()!!

    /**
     * Matching is exact, so "Male" or " M" map to empty.
     */
    private fun mapGenderCode(code: String?): String =
        when (code) {
            "M", "m" -> "Male"
            "F", "f" -> "Female"
            else -> ""
        }

    companion object {
        fun newInstance(): ScanResultFragment = ScanResultFragment()
    }
}
