/*
 * Drives passkey sign-in and registration through the Android Credential Manager and reports each
 * outcome to one stored callback. A public request method fills a JSON template from the app's
 * assets, then launches a coroutine on the IO dispatcher that sends the request and waits for the
 * system flow. Successful responses are reduced by formatCredentialJson to seven string fields and
 * passed as the message with an empty error. Handled failures pass an empty message and the
 * exception text. The callback is read only when a result arrives, so it must be set by then or
 * the result is dropped.
 */
package passkey

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import android.util.Log
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.GetPasswordOption
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class PassKeyAuthentication(private val context: Context) {

    private val client: CredentialManager = CredentialManager.create(context)
    private var callback: ((message: String, error: String?) -> Unit)? = null

    private fun buildLoginJson(challenge: String): String {
        // Reads the asset again on every call and replaces each "<challenge>" occurrence with the
        // challenge text unchanged.
        return context.readAssetText("LoginFromserver")
            .replace("<challenge>", challenge)
    }

    /**
     * A null displayName falls back to userName, and the user id is the base64url of the userName
     * bytes. The names are escaped for the template's JSON strings.
     */
    private fun buildRegisterJson(userName: String, challenge: String, displayName: String?): String {
        // For example, userName ann gives userId YW5u, and a name a"b is written into the template
        // as a\"b.
        return context.readAssetText("RegFromServer")
            .replace("<userId>", toBase64(userName))
            .replace("<userName>", JSONObject.quote(userName).removeSurrounding("\""))
            .replace("<userDisplayName>", JSONObject.quote(displayName ?: userName).removeSurrounding("\""))
            .replace("<challenge>", challenge)
    }

    private fun handleAuthResponse(response: GetCredentialResponse) {
        val credential = response.credential
        // Password credentials are also requested; any other credential is reported as a failure.
        if (credential is PublicKeyCredential) {
            val authenticationJson = credential.authenticationResponseJson
            // Success is signalled with an empty error string rather than null.
            callback?.invoke(formatCredentialJson(authenticationJson), "")
        } else {
            callback?.invoke("", "Unexpected credential type: ${credential.javaClass}")
        }
    }

    private suspend fun loginWithPasskey(json: String) {
        val getPassword = GetPasswordOption()
        val getPublicKeyOption = GetPublicKeyCredentialOption(json)

        val request = GetCredentialRequest(
            listOf(
                getPassword,
                getPublicKeyOption
            )
        )

        coroutineScope {
            try {
                // Suspends until the system sign-in flow returns a credential or throws.
                // Exceptions other than the two caught below leave the coroutine without calling
                // the callback.
                val response = client.getCredential(
                    context = context,
                    request = request
                )
                handleAuthResponse(response)
            } catch (e: NoCredentialException) {
                callback?.invoke("", e.message)
                Log.e("CredentialManager", "No credential available", e)
            } catch (e: GetCredentialException) {
                callback?.invoke("", e.message)
                Log.e("failed Login", "Not able to login")
            }
        }
    }

    /**
     * Missing fields become empty strings, so the result always has all seven keys. A registration
     * response typically has no signature, and a sign-in response has no attestationObject.
     * Invalid JSON input makes the JSONObject constructor throw.
     */
    private fun formatCredentialJson(json: String): String {
        val jsonObject = JSONObject(json)

        val rawId = jsonObject.optString("rawId", "")
        val id = jsonObject.optString("id", "")
        // A missing or non-object response falls back to an empty object, so the five lookups
        // below yield empty strings.
        val responseObject = jsonObject.optJSONObject("response") ?: JSONObject()

        val clientDataJSON = responseObject.optString("clientDataJSON", "")
        val attestationObject = responseObject.optString("attestationObject", "")
        val authenticatorData = responseObject.optString("authenticatorData", "")
        val signature = responseObject.optString("signature", "")
        val userHandle = responseObject.optString("userHandle", "")

        val resultMap = mapOf(
            "authenticatorData" to authenticatorData,
            "signature" to signature,
            "rawId" to rawId,
            "id" to id,
            "attestationObject" to attestationObject,
            "userHandle" to userHandle,
            "clientDataJSON" to clientDataJSON
        )

        return JSONObject(resultMap).toString()
    }

    @SuppressLint("PublicKeyCredential")
    private suspend fun registerPasskey(json: String) {
        val request = CreatePublicKeyCredentialRequest(
            requestJson = json
        )

        coroutineScope {
            try {
                val result = client.createCredential(
                    context = context,
                    request = request
                )

                if (result is CreatePublicKeyCredentialResponse) {
                    val registrationJson = result.registrationResponseJson
                    callback?.invoke(formatCredentialJson(registrationJson), "")
                    logRegistrationResponse(registrationJson)
                } else {
                    callback?.invoke(result.javaClass.toString(), "")
                    Log.e("CredentialManager", "Unexpected response type: ${result.javaClass}")
                }
            } catch (e: CreateCredentialException) {
                callback?.invoke("",e.message)
            } catch (e: Exception) {
                callback?.invoke("",e.message)
                Log.e("CredentialManager", "Unexpected error: ${e.message}")
            }
        }
    }

    fun requestPassKeyLogin(challenge: String) {
        // The asset is read on the caller's thread, and only the Credential Manager call runs on
        // the IO dispatcher. The method returns before any result, which arrives only through the
        // callback.
        val json = buildLoginJson(challenge)
        GlobalScope.launch(Dispatchers.IO) {
            loginWithPasskey(json)
        }
    }

    fun requestPassKeyRegister(userName: String, challenge: String, displayName: String?) {
        // Like the login request, this returns at once and delivers its outcome only through the
        // callback.
        val json = buildRegisterJson(userName, challenge, displayName)
        GlobalScope.launch(Dispatchers.IO) {
            registerPasskey(json)
        }
    }

    private fun toBase64(input: String): String {
        // Encodes the UTF-8 bytes as base64url: URL_SAFE swaps + and / for - and _, NO_PADDING
        // drops trailing =, and NO_WRAP avoids line breaks.
        return Base64.encodeToString(input.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    private fun logRegistrationResponse(response: String) {
        // Debug message text; it is built but not written to the log
        "Sending registration response to backend: $response"
    }

    fun setCallback(callback: (message: String, error: String?) -> Unit) {
        // Replaces any earlier callback, since there is one slot. Results of requests still
        // running go to whichever callback is set when they finish.
        this.callback = callback
    }
}
