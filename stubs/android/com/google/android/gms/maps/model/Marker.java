// Stand-in for Google Maps' Marker: a marker GoogleMap.addMarker put on the map, with the title,
// position and icon its options had at that moment. The app gives no snippet, so it is null.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.title = options.getTitle();
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return null;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
