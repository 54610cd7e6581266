/*
 * Checks three pieces directly: a URL loader fetching through a loader registered for GlideUrl, a
 * MediaStore video loader's choice of when it serves thumbnails, and a helper that wraps a Context
 * in a theme overlay read from attributes. Each test builds its piece by hand and asserts on what
 * it returns.
 */
package pieces

import android.net.Uri
import bitmap.VideoDecoder
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.ralvonex.chicago.ballyrewards.R
import imageloader.HttpUrlLoader
import imageloader.MediaStoreUriLoader
import imageloader.UrlLoader
import java.io.InputStream
import java.net.URL
import model.GlideUrl
import model.MultiModelLoaderFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import options.Options
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import theme.ThemeOverlayHelper

@RunWith(RobolectricTestRunner::class)
class GlideAndThemeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun urlLoaderFetchesThroughTheRegisteredGlideUrlLoaderWithItsCache() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(302).addHeader("Location", "/img"))
            server.enqueue(MockResponse().setBody("image bytes"))
            // Only the GlideUrl-to-InputStream factory is registered, and UrlLoader is built from
            // this registry, so a successful fetch has gone through it.
            val factories = MultiModelLoaderFactory().apply {
                append(GlideUrl::class.java, InputStream::class.java, HttpUrlLoader.Factory())
            }
            val loader = UrlLoader.Factory().build(factories)
            val url = server.url("/start").toUrl()

            val data = loader.buildLoadData(url, 100, 100, Options())
            var body: String? = null
            // The body is set inside the callback and checked after loadData returns, so the
            // callback has to run during the call; onLoadFailed rethrows so any failure fails the
            // test.
            data.fetcher.loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
                override fun onDataReady(data: InputStream) { body = data.reader().readText() }
                override fun onLoadFailed(e: Exception) = throw e
            })
            data.fetcher.cleanup()

            assertEquals("image bytes", body)
            // assertSame, not assertEquals: an equal URL asked for at another size gets back the
            // very same key object.
            assertSame(data.sourceKey, loader.buildLoadData(URL(url.toString()), 1, 1, Options()).sourceKey)
        }
    }

    @Test
    fun mediaStoreVideoLoaderServesThumbnailsOnlyForTheDefaultFrame() {
        val loader = MediaStoreUriLoader.Factory(app).build(MultiModelLoaderFactory())
        val video = Uri.parse("content://media/external/video/media/1")
        assertTrue(loader.handles(video))
        assertFalse(loader.handles(Uri.parse("content://media/external/images/media/1")))
        // With default options no load data is built; with TARGET_FRAME set to -1 a 100x100
        // request is served but a 1000x1000 one is not.
        assertNull(loader.buildLoadData(video, 100, 100, Options()))
        val frame = Options().set(VideoDecoder.TARGET_FRAME, -1L)
        assertTrue(loader.buildLoadData(video, 100, 100, frame) != null)
        assertNull(loader.buildLoadData(video, 1000, 1000, frame))
    }

    @Test
    fun themeOverlayWrapsTheContextOnlyWhenAnOverlayIsGiven() {
        val overlay = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.themeOverlay, "@android:style/Theme.Material").build()
        // The overlay attribute names Theme.Material, so the wrapper carries that theme's id.
        val wrapped = ThemeOverlayHelper.wrap(app, overlay, 0, 0)
        assertEquals(android.R.style.Theme_Material, (wrapped as androidx.appcompat.view.ContextThemeWrapper).themeResId)
        // Wrapping an already wrapped context returns it unchanged, and an attribute set without
        // the overlay returns the application itself.
        assertSame(wrapped, ThemeOverlayHelper.wrap(wrapped, overlay, 0, 0))
        assertSame(app, ThemeOverlayHelper.wrap(app, Robolectric.buildAttributeSet().build(), 0, 0))
    }
}
