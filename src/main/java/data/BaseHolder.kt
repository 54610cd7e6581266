/*
 * Concrete subclass of Holder parameterised with Any, adding no public members.
 */
package data

import holder.Holder
import holder.HolderState

class BaseHolder : Holder<Any>() {

    private companion object {
        @JvmStatic
        fun BaseHolder.unwrap(): HolderState {
            throw NullPointerException()
        }
    }
}
