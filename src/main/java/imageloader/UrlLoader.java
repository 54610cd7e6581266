/*
 * Adapts java.net.URL models to the GlideUrl path by wrapping each URL in a GlideUrl and handing
 * it to whatever GlideUrl-to-InputStream loader the multi-factory supplies, such as HttpUrlLoader.
 */
package imageloader;

import options.Options;

import java.io.InputStream;
import java.net.URL;

import model.GlideUrl;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

public class UrlLoader implements ModelLoader<URL, InputStream> {
    private final ModelLoader<GlideUrl, InputStream> concreteLoader;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        this.concreteLoader = concreteLoader;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(URL url, int width, int height, Options options) {
        // Size and options pass through unchanged, so the fetcher, timeout and caching all follow
        // the delegate.
        return this.concreteLoader.buildLoadData(new GlideUrl(url), width, height, options);
    }

    @Override
    public boolean handles(URL url) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Resolved on each build call, so the delegate is whatever loader is registered for
            // GlideUrl to InputStream at that time.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
