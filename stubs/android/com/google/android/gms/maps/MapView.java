// Stand-in for Google Maps' MapView: an empty FrameLayout the layouts inflate. onCreate makes its
// GoogleMap stand-in, and getMapAsync hands that map to the callback on the main thread, posted
// through a Handler on the main looper (a callback asked for before onCreate waits for it).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final Handler principal = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendientes = new ArrayList<>();
    private GoogleMap googleMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (googleMap == null) {
            googleMap = new GoogleMap();
            for (OnMapReadyCallback callback : pendientes) {
                entregar(callback);
            }
            pendientes.clear();
        }
    }

    /**
     * Nothing is drawn, so there is no rendering to resume, pause or release.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (googleMap == null) {
            pendientes.add(callback);
        } else {
            entregar(callback);
        }
    }

    private void entregar(OnMapReadyCallback callback) {
        GoogleMap mapa = googleMap;
        principal.post(() -> callback.onMapReady(mapa));
    }
}
