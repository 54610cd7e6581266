/*
 * Holds a scan outcome: Success carries only a value, while Failure adds an error type and
 * optional status code, and any field left unset reads back as null.
 */
package scan

sealed class ScanResult<T>(private val value: T? = null,
                           private val errorType: ScanErrorType? = null,
                           private val code: Int? = null) {
    fun getCode() = code

    fun getValue() = value

    fun getErrorType() = errorType

    class Success<T>(value: T) : ScanResult<T>(value)

    class Failure<T>(errorType: ScanErrorType, value: T?, code: Int?) : ScanResult<T>(value, errorType, code)
}
