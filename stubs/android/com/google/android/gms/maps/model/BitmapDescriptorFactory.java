// Stand-in for Google Maps' BitmapDescriptorFactory: wraps a bitmap in a BitmapDescriptor. It
// needs no initialized maps service, unlike the real one.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
