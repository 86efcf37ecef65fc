package com.alvavan.entregas;

import java.io.File;

/**
 * Result of JavaCompressor.compress. status is true when compressedFile fits the requested size.
 */
public interface Callback {
    void onComplete(boolean status, File compressedFile);
}
