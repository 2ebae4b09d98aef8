package com.fenvevan.locatethatuser;

import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app: MapsActivity, its main looper run in real time until stopped. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws InterruptedException {
        Robolectric.buildActivity(MapsActivity.class).setup();
        while (true) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
