/*
 * Builds a log message for an impression on a card, using the card's id.
 */
package app.core

import com.braze.models.cards.Card
import kotlin.jvm.internal.Lambda

class CardImpressionLog(private val card: Card) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = "Logging impression event for card with id: ${card.id}"
}
