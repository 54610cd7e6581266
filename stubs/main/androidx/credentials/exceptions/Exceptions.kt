// Stand-in for androidx.credentials.exceptions (a sign-in service's error types).
package androidx.credentials.exceptions

/**
 * Open and public here; androidx's is abstract.
 */
open class CreateCredentialException(val type: String, message: CharSequence?) : Exception(message?.toString())

open class GetCredentialException(val type: String, message: CharSequence?) : Exception(message?.toString())

class NoCredentialException(message: CharSequence? = null) :
    GetCredentialException("android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", message)
