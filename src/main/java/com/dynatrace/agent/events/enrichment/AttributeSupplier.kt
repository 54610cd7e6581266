package com.dynatrace.agent.events.enrichment

import com.dynatrace.agent.common.connectivity.NetworkType

/**
 * Supplies the attributes one aspect adds to an event.
 */
interface AttributeSupplier {
    fun supply(): List<EnrichmentAttribute>
}

data class EnrichmentAttribute(val key: String, val value: Any)

/**
 * Adds the attribute unless its value is null.
 */
fun MutableList<EnrichmentAttribute>.addAttribute(key: String, value: Any?) {
    if (value != null) add(EnrichmentAttribute(key, value))
}

fun NetworkType.getStringRepresentation(): String = name.lowercase()
