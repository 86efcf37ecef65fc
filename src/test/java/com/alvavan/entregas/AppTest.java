package com.alvavan.entregas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.alvavan.entregas.backend.BackendServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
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
        // User 7's session, as Login leaves it; the globals outlive a test.
        GlobalVariables.usuario_id = "7";
        GlobalVariables.username = "jperez";
        GlobalVariables.nombres = "Juan";
        GlobalVariables.apellidos = "Pérez";
        GlobalVariables.distribuidoraId = "3";
        GlobalVariables.distribuidoraNombre = "Distribuidora Alvavan";
        GlobalVariables.regresandoDePedido = false;
        GlobalVariables.ultimoPedidoModificado = "";
        GlobalVariables.totalPedidoEntregado = "";
        GlobalVariables.datosRutaGuardados = null;
        GlobalVariables.ultimaPosicionRuta = -1;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Android's Geocoder as a run gives it addresses: ShadowGeocoder is filled per instance and the
     * app makes one per lookup, so every position gets "Calle lat".
     */
    @Implements(Geocoder.class)
    public static class GeocoderConDirecciones {
        static List<Address> en(double lat) {
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, "Calle " + lat);
            return List.of(address);
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return en(lat);
        }

        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(en(lat));
        }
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
