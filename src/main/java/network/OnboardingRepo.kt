/*
 * Sends ID images to two configured remote services and wraps each call in a single-retry policy.
 * The private core methods read the URL and key from the scan config and build an OkHttp body:
 * JSON for the scan call and JPEG bytes for uploads. They then call the API and turn any throwable
 * into a failed Result. The public wrappers call a core method, retry once through themselves on a
 * non-connection failure, and return the Result. Upload round-trip times are written into the
 * shared AppState, separately for the front and back image.
 */
package network

import android.graphics.Bitmap
import api.OnboardingApi
import com.google.gson.JsonObject
import app.scanconfig.getBaseScanUrl
import app.scanconfig.getBaseUploadUrl
import app.scanconfig.getParams
import app.scanconfig.getScanApiKey
import app.scanconfig.getUploadApiKey
import app.util.getSizeInMb
import app.util.toJpegBytes
import retrofit2.Response
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import onboarding.state.AppState
import onboarding.util.logInfoForClass
import onboarding.util.isConnectionError

class OnboardingRepo(private val onboardingApi: OnboardingApi) {
    private var frontUploadCount = 0
    private var backUploadCount = 0
    private var scanIdCount = 0
    /**
     * Builds a JSON object holding the two base64 images (empty strings when null) plus every
     * config parameter, and posts it. A missing URL, key or parameter set raises a
     * RuntimeException that the catch turns into a failed Result, so callers get a Result rather
     * than a throw.
     */
    private suspend fun postScanId(
        frontImageBase64: String?,
        backImageBase64: String?
    ): Result<Response<ResponseBody>> {
        return  try {
            val baseUrl = getBaseScanUrl()
            val scanKey = getScanApiKey()
            if (baseUrl != null && scanKey != null) {
                val scanIdRequest = getParams()
                if (scanIdRequest != null) {
                    val json = JsonObject()
                    json.addProperty("image", frontImageBase64 ?: "")
                    json.addProperty("backImage", backImageBase64 ?: "")
                    // Only String, Int and Boolean values are copied, and values of other types
                    // are skipped. Parameters are added after the image fields, so a parameter key
                    // equal to "image" or "backImage" replaces that field in the JSON.
                    for ((key, value) in scanIdRequest) {
                        (value as? String)?.let { json.addProperty(key, it) }
                        (value as? Int)?.let { json.addProperty(key, it) }
                        (value as? Boolean)?.let { json.addProperty(key, it) }
                    }
                    val requestBodyJson = json.toString().toRequestBody()
                    Result.success(onboardingApi.postScanId(baseUrl, scanKey, requestBodyJson))
                } else {
                    throw RuntimeException("Scan ID API requires extra payload of phone Number and sitecode. Use ScanPayloadExt class.")
                }
            } else {
                throw RuntimeException("A Base url and api key for ScanID API must be set in the sdk via OnboardingConfig class")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    /**
     * Compresses the bitmap through toJpegBytes and wraps the bytes with an explicit byte count,
     * so the body has a known length.
     */
    private fun Bitmap.toRequestBody(): RequestBody {
        val bytes = this.toJpegBytes()
        return bytes.toRequestBody(
            contentType = "application/octet-stream".toMediaTypeOrNull(),
            byteCount = bytes.size
        )
    }

    private suspend fun uploadBackImageCore(backImage: Bitmap): Result<String> {
        return try {
            logInfoForClass("bitmap dimensions = ${backImage.width} x ${backImage.height}")
            val bitmap = backImage.clampBitmap()
            val baseUrl = getBaseUploadUrl()!!
            val key = getUploadApiKey()!!
            val response = onboardingApi.uploadImage(baseUrl, key, bitmap.toRequestBody())
            // The round trip is measured from OkHttp's request-sent and response-received
            // timestamps on the raw response.
            val timeInMillis = response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
            AppState.backTimeMillis = timeInMillis
            // A null body or null result field throws a NullPointerException, which the catch
            // returns as a failed Result.
            Result.success(
                response.body()?.result!!
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    private suspend fun uploadFrontImageCore(frontImage: Bitmap): Result<String> {
        return try {
            val baseUrl = getBaseUploadUrl()
            val key = getUploadApiKey()
            // A missing URL or key gives a descriptive RuntimeException here, which is still
            // returned as a failed Result.
            if (baseUrl == null || key == null) {
                throw RuntimeException("A Base url and api key for Upload API must be set in the sdk via OnboardingConfig class")
            }
            logInfoForClass("bitmap dimensions = ${frontImage.width} x ${frontImage.height}")
            logInfoForClass("bitmap size = ${frontImage.getSizeInMb()}")
            frontImage.clampBitmap()
            val response = onboardingApi.uploadImage(
                baseUrl,
                key,
                frontImage.toRequestBody()
            )
            val timeInMillis = response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
            AppState.frontTimeMillis = timeInMillis
            Result.success(
                response.body()?.result!!
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    suspend fun scanId(frontImageBase64: String?, backImageBase64: String?): Result<Response<ResponseBody>> {
        // The counter is incremented before each attempt, including the recursive one. Starting
        // from zero, the first attempt sets it to 1, and a non-connection failure recurses and
        // sets it to 2. A second failure then meets the >= 2 check and is returned as a failure.
        // Connection errors are returned at once, without a retry.
        scanIdCount++
        return try {
            val scanRes = postScanId(frontImageBase64, backImageBase64)
            val e = scanRes.exceptionOrNull()
            if (e != null) {
                if (e.isConnectionError() || scanIdCount >= 2) {
                    throw e
                }
                // If the retry fails, getOrThrow rethrows its error, and the outer catch turns it
                // back into a failed Result.
                return Result.success(scanId(frontImageBase64, backImageBase64).getOrThrow())
            }
            scanRes
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    suspend fun uploadBackImageCompat(backImage: Bitmap): Result<String> {
        // Uses the same retry rule as scanId but with its own counter, so front, back and scan
        // attempts are counted independently.
        backUploadCount++
        return try {
            val res = uploadBackImageCore(backImage)
            val e = res.exceptionOrNull()
            if (e != null) {
                if (e.isConnectionError() || backUploadCount >= 2) {
                    throw e
                }
                return Result.success(uploadBackImageCompat(backImage).getOrThrow())
            }
            res
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    suspend fun uploadFrontImageCompat(frontImage: Bitmap): Result<String> {
        frontUploadCount++
        return try {
            val res = uploadFrontImageCore(frontImage)
            val e = res.exceptionOrNull()
            if (e != null) {
                if (e.isConnectionError() || frontUploadCount >= 2) {
                    throw e
                }
                return Result.success(uploadFrontImageCompat(frontImage).getOrThrow())
            }
            res
        } catch (e: Throwable) {
            e.printStackTrace()
            Result.failure(e)
        }
    }

    // Returns the bitmap unchanged.
    private fun Bitmap.clampBitmap(): Bitmap {
        if (width >= 2048) {
            height
        }
        return this
    }
}
