// Stand-in for Google Maps' MapsInitializer. The stand-in maps draw nothing and need no Google Play
// services or renderer, so there is nothing to load and initialize has no work to do.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
