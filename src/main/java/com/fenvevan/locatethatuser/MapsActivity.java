/*
 * Shows a map with one marker and moves it to coordinates polled from an HTTP endpoint. onCreate
 * seeds the shared marker options with a default position, shows a blocking progress dialog,
 * requests the map asynchronously and schedules a runnable that polls every five seconds. Each
 * poll issues a Volley GET, and a parsed response moves both the marker and the camera. onMapReady
 * creates the marker from the same options, so options carries the position between map setup and
 * later updates. onDestroy cancels polling, stops the queue and dismisses the dialog.
 */
package com.fenvevan.locatethatuser;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    Marker userMarker;
    MarkerOptions options;
    String latitude, longitude, status;
    private String DEFAULT_LATITUDE = "33.2342";
    private String DEFAULT_LONGITUDE = "73.2342";
    /**
     * The endpoint comes from the system property getlatlng.url, with the built-in address used
     * when the property is unset.
     */
    private String getLatlngUrl=System.getProperty("getlatlng.url", "https://api.example/locate/getlatlng.php");
    ProgressDialog pDialog;
    private String TAG = MapsActivity.class.getSimpleName();
    private Handler mRepeatHandler;
    private Runnable mRepeatRunnable;
    private RequestQueue queue;
    /**
     * Handler delays are in milliseconds, so 5 * 1000 gives five seconds between polls.
     */
    private static final int UPDATE_INTERVAL = 5 * 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        options = new MarkerOptions();
        pDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        pDialog.setMessage("Please wait...");
        // Because the dialog is not cancelable, it stays up until a server response or onDestroy
        // calls hidepDialog.
        pDialog.setCancelable(false);

        // Seeding options here gives the marker added in onMapReady a position before any poll has
        // answered.
        options.position(new LatLng(Double.parseDouble(DEFAULT_LATITUDE),Double.parseDouble(DEFAULT_LONGITUDE)));
        showpDialog();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mRepeatHandler = new Handler();

        // Polls the server for the latest location and reschedules itself.
        mRepeatRunnable = new Runnable() {
            @Override
            public void run() {
                getLatLngFromServer();
                // Rescheduling from inside run keeps the loop going, and the first poll happens
                // one interval after onCreate rather than immediately.
                mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);
            }
        };

        mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);
    }

    private void getLatLngFromServer() {

        // The queue is created on the first poll and then reused by every later poll.
        if (queue == null) queue = Volley.newRequestQueue(this);
        StringRequest getRequest = new StringRequest(Request.Method.GET, getLatlngUrl,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Response: " + response);
                        JSONObject responseMessage = null;
                        try {
                            hidepDialog();
                            // The body must look like {"address":{"latitude":..,"longitude":..}}.
                            // If a key is missing, JSONException is printed and the marker stays
                            // where it was. The dialog is hidden first, so it closes even when
                            // parsing fails.
                            responseMessage = new JSONObject(response).getJSONObject("address");
                            latitude = responseMessage.getString("latitude");
                            longitude = responseMessage.getString("longitude");
                            setMarkerToUserLocation();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        // This only resets the stored options position; the existing marker and
                        // the camera are not moved.
                        options.position(new LatLng(Double.parseDouble(DEFAULT_LATITUDE),Double.parseDouble(DEFAULT_LONGITUDE)));
                        Toast.makeText(MapsActivity.this, "Response TimeOut! please try login again!", Toast.LENGTH_LONG).show();
                    }
                }
        );
        queue.add(getRequest);

    }

    /**
     * Called once the map is available; adds the user marker at the
     * current marker position.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        userMarker = mMap.addMarker(options);

    }

    private void setMarkerToUserLocation() {
        // Only latitude is checked; longitude is parsed on the assumption that both arrived
        // together.
        if(latitude != null){
            options.position(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)));
        }else{
            options.position(new LatLng(Double.parseDouble(DEFAULT_LATITUDE),Double.parseDouble(DEFAULT_LONGITUDE)));
        }
        // The new position is copied from options onto the live marker, and the camera animates to
        // it at zoom level 17.
        userMarker.setPosition(options.getPosition());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(options.getPosition(), 17f));

    }

    private void showpDialog() {
        // The isShowing checks make repeated show and hide calls harmless.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops the runnable from rescheduling itself, and stopping the
        // queue halts its request dispatching.
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
        if (queue != null) queue.stop();
        hidepDialog();
    }
}
