/*
 * On invoke, fetches the campaign manager from braze.udm, which must be BrazeComponents, logs a
 * dismissal message, then dismisses the campaign id through its dismissals store and returns Unit.
 */
package app.core

import com.braze.Braze
import com.braze.support.BrazeLogger.brazelog
import kotlin.jvm.internal.Lambda

class CampaignDismissAction(private val braze: Braze, private val campaignId: String) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val campaignManager = (braze.udm as BrazeComponents).campaignManager
        campaignManager.brazelog(message = CampaignDismissLog.instance)
        campaignManager.dismissals.dismiss(campaignId)
        return Unit
    }
}
