// Stand-in for Google Maps' OnMapReadyCallback: what MapView.getMapAsync calls with its map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
