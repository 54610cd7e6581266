// Stand-in for Glide's Priority (com.bumptech.glide.Priority): how urgent a load is.
package com.bumptech.glide;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
