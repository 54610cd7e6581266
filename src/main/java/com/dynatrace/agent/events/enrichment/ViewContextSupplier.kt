/*
 * Reports the wrapped view context's id and name as view.id and view.name attributes, reading them
 * again on every supply call.
 */
package com.dynatrace.agent.events.enrichment

import com.dynatrace.agent.view.ViewContext

class ViewContextSupplier(private val viewContext: ViewContext) : AttributeSupplier {
    override fun supply(): List<EnrichmentAttribute> = buildList {
        addAttribute("view.id", viewContext.id)
        addAttribute("view.name", viewContext.name)
    }
}
