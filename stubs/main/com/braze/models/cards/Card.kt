// Stand-in for the Braze SDK's content card model (com.braze.models.cards.Card).
package com.braze.models.cards

open class Card(val id: String)
