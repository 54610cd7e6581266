// Stand-in for Glide's Key (com.bumptech.glide.load.Key): identifies loaded data; equal keys mean equal data.
package com.bumptech.glide.load;

public interface Key {
}
