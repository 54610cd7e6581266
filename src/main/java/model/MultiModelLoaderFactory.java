package model;

import java.util.ArrayList;
import java.util.List;

/**
 * The registered loader factories, by model and data class.
 */
public class MultiModelLoaderFactory {
    private final List<Object[]> entries = new ArrayList<>();

    public synchronized <Model, Data> void append(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        entries.add(new Object[]{modelClass, dataClass, factory});
    }

    /**
     * A loader from the first factory registered for exactly these classes.
     */
    @SuppressWarnings("unchecked")
    public synchronized <Model, Data> ModelLoader<Model, Data> build(Class<Model> modelClass, Class<Data> dataClass) {
        for (Object[] entry : entries) {
            if (entry[0].equals(modelClass) && entry[1].equals(dataClass)) {
                return ((ModelLoaderFactory<Model, Data>) entry[2]).build(this);
            }
        }
        throw new IllegalStateException("No loader registered for " + modelClass + " and " + dataClass);
    }
}
