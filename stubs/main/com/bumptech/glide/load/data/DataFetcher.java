// Stand-in for Glide's DataFetcher (com.bumptech.glide.load.data.DataFetcher): loads the data of one request.
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;

public interface DataFetcher<T> {
    void loadData(Priority priority, DataCallback<? super T> callback);

    /** Releases what loadData opened. */
    void cleanup();

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
