package bo.app

/**
 * Holds the receiver that zw hands its set to.
 */
class ex(@JvmField val a: ey)

fun interface ey {
    fun a(set: Set<*>)
}
