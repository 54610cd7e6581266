package app.core

/**
 * A simple ResponseError implementation that holds the original request and the error message.
 *
 * @param errorMessage The error message that describes the response error.
 * @param originalRequest The original request that was dispatched.
 */
data class BasicResponseError(val errorMessage: String?, val originalRequest: TriggerRequest) : ResponseError {
    /**
     * Returns errorMessage unchanged, so a null message is passed through.
     */
    override fun getMessage(): String? {
        return errorMessage
    }
}
