// Stand-in for Google Maps: keeps where its marker and camera are, draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.*;

public class GoogleMap {
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    public Marker addMarker(MarkerOptions options) { return new Marker(options.getPosition()); }

    public void animateCamera(CameraPosition update) { cameraPosition = update; }

    public CameraPosition getCameraPosition() { return cameraPosition; }
}
