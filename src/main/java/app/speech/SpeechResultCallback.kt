package app.speech

/**
 * Receives what SpeechRecognizerHelper hears: the best final result, partial results while the
 * user speaks, or the error that ended the session.
 */
interface SpeechResultCallback {
    fun onResult(result: String)
    fun onPartialResult(result: String)
    fun onError(errorCode: SpeechError)
}
