package model;

/**
 * Builds a ModelLoader, with the other registered loaders at hand.
 */
public interface ModelLoaderFactory<T, Y> {

    ModelLoader<T, Y> build(MultiModelLoaderFactory multiFactory);

    void teardown();
}
