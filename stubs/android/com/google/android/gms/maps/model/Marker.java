// Stand-in for Google Maps' Marker: a marker GoogleMap.addMarker put on the map, with the title,
// snippet, position and icon its options had at that moment.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final String snippet;
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
