// Stand-in for the AMap maps SDK: a new line's options; the map view draws nothing, so its points are not kept.
package com.amap.api.maps.model;

public final class PolylineOptions {
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }
}
