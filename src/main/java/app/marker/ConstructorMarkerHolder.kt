/*
 * Declares a class whose public constructor takes a nullable DefaultConstructorMarker and stores
 * nothing.
 */
package app.marker

import kotlin.jvm.internal.DefaultConstructorMarker

public class ConstructorMarkerHolder public constructor(marker: DefaultConstructorMarker?)
