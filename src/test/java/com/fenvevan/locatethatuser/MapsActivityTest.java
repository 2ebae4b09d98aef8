/*
 * Runs MapsActivity under Robolectric against an in-process LocationServer on a free port. The
 * server's URL goes into the getlatlng.url system property before the activity is set up. Each
 * test changes what the server returns, then polls until the activity's userMarker, dialog or a
 * toast reaches the expected state. The start state is a showing "Please wait..." dialog and a
 * marker at 33.2342,73.2342.
 */
package com.fenvevan.locatethatuser;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import locate.LocationServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private LocationServer server;
    private ActivityController<MapsActivity> controller;
    private ProgressDialog dialog;

    @Before
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = new LocationServer(0);
        System.setProperty("getlatlng.url", "http://127.0.0.1:" + server.server.getAddress().getPort() + "/locate/getlatlng.php");
        controller = Robolectric.buildActivity(MapsActivity.class).setup();
        // Taken right after setup, so the latest dialog is the one shown on launch; another dialog
        // type here would fail the cast.
        dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the next poll; tells whether its answer came within five seconds. */
    private boolean poll(BooleanSupplier answered) throws InterruptedException {
        // Runs main-looper tasks due within five seconds, such as a delayed next poll. It then
        // waits up to 100 × 50 ms of real time, draining the looper each pass so results posted
        // from other threads get handled.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !answered.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return answered.getAsBoolean();
    }

    private boolean markerAt(String position) {
        // Compares Double.toString output, so a value of 40 must be written "40.0".
        return position.equals(controller.get().userMarker.getPosition().latitude + "," + controller.get().userMarker.getPosition().longitude);
    }

    @Test
    public void launchShowsDialogAndDefaultMarker() {
        assertTrue(dialog.isShowing());
        assertEquals("Please wait...", Shadows.shadowOf(dialog).getMessage().toString());
        assertTrue(markerAt("33.2342,73.2342"));
    }

    @Test
    public void pollsMoveMarkerAndCameraToServedLocation() throws Exception {
        server.moveTo("51.5", "-0.12");
        assertTrue(poll(() -> markerAt("51.5,-0.12")));
        // Counted after the first poll so that the check after the second shows polling leaves no
        // extra threads running.
        int threads = Thread.activeCount();
        ((SupportMapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map ->
                assertEquals("-0.12 17.0", map.getCameraPosition().target.longitude + " " + map.getCameraPosition().zoom));
        server.moveTo("48.85", "2.35");
        assertTrue(poll(() -> markerAt("48.85,2.35")));
        assertEquals(threads, Thread.activeCount());
    }

    @Test
    public void replyWithoutAddressDismissesDialogAndPollingGoesOn() throws Exception {
        assertTrue(poll(() -> !dialog.isShowing()));
        assertTrue(markerAt("33.2342,73.2342"));
        server.moveTo("40.0", "-3.7");
        assertTrue(poll(() -> markerAt("40.0,-3.7")));
    }

    @Test
    public void unreachableServerShowsToastAndKeepsDialog() throws Exception {
        // Stopping with no delay closes the port, so the next request cannot connect.
        server.server.stop(0);
        assertTrue(poll(() -> ShadowToast.getLatestToast() != null));
        assertEquals("Response TimeOut! please try login again!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(markerAt("33.2342,73.2342"));
    }

    @Test
    public void destroyStopsPolling() throws Exception {
        server.moveTo("51.5", "-0.12");
        controller.pause().stop().destroy();
        // Expects poll to run out its whole wait, since the destroyed activity should make no
        // further request.
        assertFalse(poll(() -> markerAt("51.5,-0.12")));
    }
}
