/*
 * Re-exports view ids from R.id as constants for the scan screens, the dialogs and the result
 * form. Each constant has exactly the name of its resource, so camel-case and snake-case names sit
 * side by side.
 */
package scan

import com.ralvonex.chicago.ballyrewards.R

/**
 * View ids of the scan screens, dialogs and the result form.
 */
object IdRes {
    const val back_view = R.id.back_view
    /**
     * Only city, first name, last name, state, street address and zip code have an _error id. Date
     * of birth, document number, expiration date, gender and the second street line have just a
     * label and a field.
     */
    const val city_error = R.id.city_error
    const val city_field = R.id.city_field
    const val city_label = R.id.city_label
    const val container = R.id.container
    /**
     * One id per corner: the same four positions for which DrawableRes has a drawable in each
     * colour.
     */
    const val cornerBottomLeft = R.id.cornerBottomLeft
    const val cornerBottomRight = R.id.cornerBottomRight
    const val cornerTopLeft = R.id.cornerTopLeft
    const val cornerTopRight = R.id.cornerTopRight
    const val cropView = R.id.cropView
    const val date_of_birth_field = R.id.date_of_birth_field
    const val date_of_birth_label = R.id.date_of_birth_label
    const val detail_text = R.id.detail_text
    const val dialogBody = R.id.dialogBody
    const val dialogCard = R.id.dialogCard
    const val dialogTitle = R.id.dialogTitle
    const val document_number_field = R.id.document_number_field
    const val document_number_label = R.id.document_number_label
    const val done_button = R.id.done_button
    const val expiration_date_field = R.id.expiration_date_field
    const val expiration_date_label = R.id.expiration_date_label
    const val first_name_error = R.id.first_name_error
    const val first_name_field = R.id.first_name_field
    const val first_name_label = R.id.first_name_label
    const val flashButton = R.id.flashButton
    const val front_view = R.id.front_view
    const val gender_field = R.id.gender_field
    const val gender_label = R.id.gender_label
    const val graphicOverlay = R.id.graphicOverlay
    const val header = R.id.header
    /**
     * hintText and hint_text are two separate ids, as are progressBar and progress_bar, subtitle
     * and subtitle_text, and title and title_text. Use whichever one the inflated layout actually
     * declares.
     */
    const val hintText = R.id.hintText
    const val hint_text = R.id.hint_text
    const val icon = R.id.icon
    const val icon_image = R.id.icon_image
    const val last_name_error = R.id.last_name_error
    const val last_name_field = R.id.last_name_field
    const val last_name_label = R.id.last_name_label
    const val openSettings = R.id.openSettings
    const val previewView = R.id.previewView
    const val proceedManually = R.id.proceedManually
    const val proceed_button = R.id.proceed_button
    const val progressBar = R.id.progressBar
    const val progress_bar = R.id.progress_bar
    const val root_layout = R.id.root_layout
    const val scan_again_button = R.id.scan_again_button
    const val state_error = R.id.state_error
    const val state_field = R.id.state_field
    const val state_label = R.id.state_label
    /**
     * The second street line has no error id, unlike street_address.
     */
    const val street_address2_field = R.id.street_address2_field
    const val street_address2_label = R.id.street_address2_label
    const val street_address_error = R.id.street_address_error
    const val street_address_field = R.id.street_address_field
    const val street_address_label = R.id.street_address_label
    const val subtitle = R.id.subtitle
    const val subtitle_text = R.id.subtitle_text
    const val title = R.id.title
    const val title_text = R.id.title_text
    const val zip_code_error = R.id.zip_code_error
    const val zip_code_field = R.id.zip_code_field
    const val zip_code_label = R.id.zip_code_label
}
