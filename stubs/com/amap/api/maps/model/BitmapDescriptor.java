// Stand-in for the AMap maps SDK: a marker image, either a drawable resource or a view.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {
    public final int resourceId;
    public final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
