// Stand-in for fused location's FusedLocationProviderClient, without Google Play services: it reads
// the device position from Android's LocationManager (which a run under Robolectric sets through
// ShadowLocationManager) and delivers it to the LocationCallback as a LocationResult on the given
// looper: first the newest last known position, if any, then each new reading until removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class FusedLocationProviderClient {
    // Requests are kept per LocationManager of the application, not per client, so updates asked
    // for through one client can be removed through another, as with the real shared service.
    private static final Map<LocationManager, Map<LocationCallback, LocationListener>> registros = new WeakHashMap<>();

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> escuchas;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        synchronized (registros) {
            Map<LocationCallback, LocationListener> existentes = registros.get(locationManager);
            if (existentes == null) {
                existentes = new ConcurrentHashMap<>();
                registros.put(locationManager, existentes);
            }
            escuchas = existentes;
        }
    }

    /**
     * Asking again with the same callback replaces its earlier request. Needs the location
     * permission, like LocationManager itself.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);

        List<String> proveedores = new ArrayList<>();
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            proveedores.add(LocationManager.GPS_PROVIDER);
        }
        proveedores.add(LocationManager.NETWORK_PROVIDER);
        proveedores.retainAll(locationManager.getAllProviders());

        LocationListener escucha = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                entregar(callback, this, location);
            }
        };
        escuchas.put(callback, escucha);

        Location ultima = null;
        for (String proveedor : proveedores) {
            Location conocida = locationManager.getLastKnownLocation(proveedor);
            if (conocida != null && (ultima == null || conocida.getTime() > ultima.getTime())) {
                ultima = conocida;
            }
        }
        if (ultima != null) {
            Location primera = ultima;
            new Handler(looper).post(() -> entregar(callback, escucha, primera));
        }

        // The smallest gap between readings the request accepts.
        long intervalo = Math.min(request.getInterval(), request.getFastestInterval());
        for (String proveedor : proveedores) {
            locationManager.requestLocationUpdates(proveedor, intervalo, 0f, escucha, looper);
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener escucha = escuchas.remove(callback);
        if (escucha != null) {
            locationManager.removeUpdates(escucha);
        }
    }

    // A reading that arrives after the callback was removed, or replaced by a newer request, is
    // dropped.
    private void entregar(LocationCallback callback, LocationListener escucha, Location location) {
        if (escuchas.get(callback) == escucha) {
            callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
        }
    }
}
