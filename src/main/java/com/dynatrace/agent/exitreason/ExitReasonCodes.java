/*
 * Final class that declares no fields or methods.
 */
package com.dynatrace.agent.exitreason;

public final class ExitReasonCodes {
}
