// Stand-in for androidx.credentials.CredentialManager (a sign-in service): an on-device passkey
// provider. A create request makes an EC P-256 key pair and keeps the credential for the request's
// relying party; a get request signs the challenge with a credential registered for that party.
package androidx.credentials

import android.content.Context
import android.util.Base64
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec

interface CredentialManager {
    suspend fun createCredential(context: Context, request: CreateCredentialRequest): CreateCredentialResponse

    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        /**
         * Unlike androidx, which passes requests to the device's credential providers and their
         * own UI, every call returns one in-process authenticator that creates and signs passkeys
         * without prompting the user.
         */
        @JvmStatic
        fun create(context: Context): CredentialManager = LocalPasskeyProvider
    }
}

private object LocalPasskeyProvider : CredentialManager {
    private class Passkey(val rpId: String, val id: ByteArray, val userHandle: ByteArray, val keys: KeyPair) {
        var signCount = 0
    }

    private const val ES256 = -7
    /**
     * Passkeys live only in this list, so they are gone when the process ends, whereas a real
     * provider keeps them.
     */
    private val passkeys = mutableListOf<Passkey>()
    private val random = SecureRandom()

    override suspend fun createCredential(context: Context, request: CreateCredentialRequest): CreateCredentialResponse {
        if (request !is CreatePublicKeyCredentialRequest) {
            throw CreateCredentialException(TYPE_CREATE_UNKNOWN, "Unsupported request type")
        }
        try {
            val options = JSONObject(request.requestJson)
            val rp = options.getJSONObject("rp")
            val rpId = rp.getString("id")
            val user = options.getJSONObject("user")
            val challenge = options.getString("challenge")
            val userHandle = fromBase64(user.getString("id"))
            val generator = KeyPairGenerator.getInstance("EC")
            generator.initialize(ECGenParameterSpec("secp256r1"), random)
            val id = ByteArray(16).also { random.nextBytes(it) }
            val passkey = Passkey(rpId, id, userHandle, generator.generateKeyPair())
            synchronized(passkeys) {
                passkeys.removeAll { it.rpId == rpId && it.userHandle.contentEquals(userHandle) }
                passkeys.add(passkey)
            }
            val clientData = clientData("webauthn.create", challenge, context)
            val authData = authenticatorData(rpId, 0x45, 0) + attestedCredential(passkey)
            val attestation = Cbor().map(3).text("fmt").text("none").text("attStmt").map(0)
                .text("authData").bytes(authData).toByteArray()
            val response = JSONObject()
                .put("clientDataJSON", toBase64(clientData))
                .put("attestationObject", toBase64(attestation))
                .put("transports", JSONArray().put("internal"))
            return CreatePublicKeyCredentialResponse(credentialJson(id, response).toString())
        } catch (e: JSONException) {
            throw CreateCredentialException(TYPE_CREATE_UNKNOWN, "Invalid request JSON: ${e.message}")
        } catch (e: IllegalArgumentException) {
            throw CreateCredentialException(TYPE_CREATE_UNKNOWN, "Invalid request value: ${e.message}")
        }
    }

    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        for (option in request.credentialOptions) {
            // Options other than public-key ones are skipped, so no password credential is ever
            // returned, as androidx can return one.
            if (option !is GetPublicKeyCredentialOption) continue
            val options = try {
                JSONObject(option.requestJson)
            } catch (e: JSONException) {
                throw GetCredentialException(TYPE_GET_UNKNOWN, "Invalid request JSON: ${e.message}")
            }
            val rpId = options.getString("rpId")
            // allowCredentials is not read: the newest passkey for the relying party is used with
            // no chooser, where a real provider lets the user pick.
            val passkey = synchronized(passkeys) { passkeys.lastOrNull { it.rpId == rpId } } ?: continue
            val clientData = clientData("webauthn.get", options.getString("challenge"), context)
            // UP and UV are both set here though no user is checked.
            val authData = authenticatorData(rpId, 0x05, ++passkey.signCount)
            val signer = Signature.getInstance("SHA256withECDSA")
            signer.initSign(passkey.keys.private)
            signer.update(authData + sha256(clientData))
            val response = JSONObject()
                .put("clientDataJSON", toBase64(clientData))
                .put("authenticatorData", toBase64(authData))
                .put("signature", toBase64(signer.sign()))
                .put("userHandle", toBase64(passkey.userHandle))
            return GetCredentialResponse(PublicKeyCredential(credentialJson(passkey.id, response).toString()))
        }
        throw NoCredentialException("No credentials available")
    }

    private fun credentialJson(id: ByteArray, response: JSONObject): JSONObject = JSONObject()
        .put("id", toBase64(id))
        .put("rawId", toBase64(id))
        .put("type", "public-key")
        .put("authenticatorAttachment", "platform")
        .put("response", response)
        .put("clientExtensionResults", JSONObject())

    /** The origin names the calling app by a hash of its package name (no signing certificate here). */
    private fun clientData(type: String, challenge: String, context: Context): ByteArray = JSONObject()
        .put("type", type)
        .put("challenge", challenge)
        .put("origin", "android:apk-key-hash:" + toBase64(sha256(context.packageName.toByteArray())))
        .toString().toByteArray()

    /** rpIdHash, flags (UP 0x01, UV 0x04, AT 0x40), signCount. */
    private fun authenticatorData(rpId: String, flags: Int, signCount: Int): ByteArray =
        ByteBuffer.allocate(37).put(sha256(rpId.toByteArray())).put(flags.toByte()).putInt(signCount).array()

    /** AAGUID (zero), credential id length and id, then the public key as a COSE_Key. */
    private fun attestedCredential(passkey: Passkey): ByteArray {
        val point = (passkey.keys.public as ECPublicKey).w
        val coseKey = Cbor().map(5).int(1).int(2).int(3).int(ES256).int(-1).int(1)
            .int(-2).bytes(coordinate(point.affineX)).int(-3).bytes(coordinate(point.affineY)).toByteArray()
        return ByteBuffer.allocate(18 + passkey.id.size + coseKey.size).put(ByteArray(16))
            .putShort(passkey.id.size.toShort()).put(passkey.id).put(coseKey).array()
    }

    private fun coordinate(value: BigInteger): ByteArray {
        val bytes = value.toByteArray()
        return when {
            bytes.size == 32 -> bytes
            bytes.size > 32 -> bytes.copyOfRange(bytes.size - 32, bytes.size)
            else -> ByteArray(32 - bytes.size) + bytes
        }
    }

    private fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    private fun toBase64(data: ByteArray): String =
        Base64.encodeToString(data, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    /** Reads base64url with the flags the platform provider decodes a user id with. */
    private fun fromBase64(text: String): ByteArray =
        Base64.decode(text, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    private const val TYPE_CREATE_UNKNOWN = "android.credentials.CreateCredentialException.TYPE_UNKNOWN"
    private const val TYPE_GET_UNKNOWN = "android.credentials.GetCredentialException.TYPE_UNKNOWN"
}

/** The few CBOR (RFC 8949) items an attestation object needs. */
private class Cbor {
    private val out = ByteArrayOutputStream()

    private fun head(major: Int, length: Long): Cbor {
        val type = major shl 5
        when {
            length < 24 -> out.write(type or length.toInt())
            length < 0x100 -> { out.write(type or 24); out.write(length.toInt()) }
            length < 0x10000 -> { out.write(type or 25); out.write((length shr 8).toInt()); out.write(length.toInt() and 0xff) }
            else -> { out.write(type or 26); for (shift in 24 downTo 0 step 8) out.write(((length shr shift) and 0xff).toInt()) }
        }
        return this
    }

    fun int(value: Int): Cbor = if (value >= 0) head(0, value.toLong()) else head(1, -1L - value)

    fun bytes(value: ByteArray): Cbor = head(2, value.size.toLong()).also { out.write(value) }

    fun text(value: String): Cbor = value.toByteArray().let { head(3, it.size.toLong()).also { _ -> out.write(it) } }

    fun map(pairs: Int): Cbor = head(5, pairs.toLong())

    fun toByteArray(): ByteArray = out.toByteArray()
}
