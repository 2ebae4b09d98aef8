// Stand-in for Google Maps: a camera update is the position to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.*;

public final class CameraUpdateFactory {
    public static CameraPosition newLatLngZoom(LatLng latLng, float zoom) { return new CameraPosition(latLng, zoom); }
}
