// Stand-in for fused location's LocationCallback: what FusedLocationProviderClient calls with each
// LocationResult. The base method does nothing, so subclasses may call super.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
