package api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The upload server (keeps an image, answers its name) and the scan server (reads the uploaded
 * images and the payload, answers the extracted data). Both take the full URL and an API key.
 */
interface OnboardingApi {
    @POST
    suspend fun uploadImage(
        @Url url: String,
        @Header(API_KEY_HEADER) apiKey: String,
        @Body body: RequestBody
    ): Response<UploadResponse>

    @POST
    suspend fun postScanId(
        @Url url: String,
        @Header(API_KEY_HEADER) apiKey: String,
        @Body body: RequestBody
    ): Response<ResponseBody>

    companion object {
        const val API_KEY_HEADER = "x-api-key"
    }
}

/**
 * The upload server's answer: the stored image's name.
 */
data class UploadResponse(val result: String?)
