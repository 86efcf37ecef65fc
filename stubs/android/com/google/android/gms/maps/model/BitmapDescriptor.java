// Stand-in for Google Maps' BitmapDescriptor: holds the bitmap a marker is drawn with, so a run
// under Robolectric can tell which icon each marker got.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
