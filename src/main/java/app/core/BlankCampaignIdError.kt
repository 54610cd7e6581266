/*
 * Supplies the blank-campaign-ID error text through one shared companion instance.
 */
package app.core

import kotlin.jvm.internal.Lambda

class BlankCampaignIdError : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Campaign ID cannot be null or blank"
    companion object {
        val instance: BlankCampaignIdError = BlankCampaignIdError()
    }
}
