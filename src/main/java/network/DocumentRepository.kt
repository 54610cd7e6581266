package network

import api.OnboardingApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the OnboardingRepo over Retrofit, OkHttp and Gson. The API takes full URLs, so the base URL
 * only anchors Retrofit; the API key is sent per call.
 */
object DocumentRepository {

    fun create(baseUrl: String, apiKey: String): OnboardingRepo {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        val api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(OnboardingApi::class.java)
        return OnboardingRepo(api)
    }
}
