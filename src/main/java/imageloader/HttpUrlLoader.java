/*
 * Turns a GlideUrl into load data whose fetcher is an HttpUrlFetcher, with the timeout taken from
 * the request options. Before building, the model passes through a ModelCache so that equal URLs
 * resolve to one shared instance, and the Factory owns that cache and gives the same one to every
 * loader it builds.
 */
package imageloader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import options.Option;
import options.Options;

import java.io.InputStream;

import model.GlideUrl;
import model.ModelCache;
import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

public class HttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Default 2500, read in buildLoadData and passed to HttpUrlFetcher as its timeout.
     */
    public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    private final ModelCache<GlideUrl, GlideUrl> cache;

    public HttpUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.cache = modelCache;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        if (this.cache != null) {
            // Width and height are fixed at 0, so the cache keys on the URL alone: the first
            // instance seen is stored, and later equal models are swapped for it.
            GlideUrl cached = this.cache.get(model, 0, 0);
            if (cached == null) {
                this.cache.put(model, 0, 0, model);
            } else {
                model = cached;
            }
        }
        return new ModelLoader.LoadData<>(model, new HttpUrlFetcher(model, options.get(TIMEOUT).intValue()));
    }

    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * One cache of capacity 500 per factory, shared by every loader that factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUrlLoader(this.cache);
        }

        @Override
        public void teardown() {
        }
    }
}
