package com.alvavan.entregas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvavan.entregas.backend.BackendServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What every test shares: a fresh backend replacement on this machine with the app pointed at it,
 * Picasso's provider set up as the host would, and a way to wait for the app's requests.
 */
public abstract class AppTest {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        GlobalVariables.url = backend.url();
        GlobalVariables.url_rutas = backend.routesUrl();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: WS answers arrive on it from a background thread. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
