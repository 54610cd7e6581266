/*
 * Callable that, when invoked, passes the stored set b to a.a.a.
 */
package bo.app

class zw(
    val a: ex,
    val b: Set<*>
) : () -> Unit {

    override operator fun invoke() {
        a.a.a(b)
    }
}
