/*
 * Robolectric tests for the route fragment's map mode inside MainActivity. They cover the switch
 * between list and map, the location permission answer, which readings are accepted, and the
 * markers, camera bounds and route polyline built from the route items. They also cover the intent
 * sent from a stop's info window and the edit map of a client without a location. Most tests tap
 * the map toggle, answer the pending permission request by calling onRequestPermissionsResult, and
 * feed readings through the shadow LocationManager, idling the main looper so callbacks run before
 * the asserts. The last test calls decodePolyline and findFurthestPoint directly, on a fragment
 * that is never attached.
 */
package com.alvavan.entregas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.alvavan.entregas.models.ruta_model;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The route map of RutaFragment, hosted in MainActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class RutaMapaTest extends AppTest {

    /**
     * The driver's position; it must be the polyline's first point and the last marker added.
     */
    private static final LatLng CONDUCTOR = new LatLng(-2.17, -79.89);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RutaFragment fragment;

    @Before
    public void sesion() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fragment", "ruta")).setup();
        activity = controller.get();
        waitFor(() -> activity.getCurrentFragment() instanceof RutaFragment);
        fragment = (RutaFragment) activity.getCurrentFragment();
        // The map is built from the loaded items, so setup waits for them.
        waitFor(() -> fragment.items != null);
    }

    /** Clicks "Ver como mapa" and waits for the map; the permission request is left pending. */
    private ShadowActivity.PermissionsRequest verMapa() {
        // verMapa returns the most recent permission request; in the second test, the same object
        // coming back shows that no new request was made.
        fragment.getView().findViewById(R.id.tv_ver_como_mapa_ruta).performClick();
        waitFor(() -> fragment.mMap != null);
        return shadowOf(activity).getLastRequestedPermission();
    }

    private static Bitmap pin(int drawable) {
        // sameAs needs equal size and pixels, so this matches a marker icon only if the fragment
        // scales the same resource to 150x150 without filtering.
        Bitmap b = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
        return Bitmap.createScaledBitmap(b, 150, 150, false);
    }

    private static Location lectura(LatLng p, float precision) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p.latitude);
        l.setLongitude(p.longitude);
        l.setAccuracy(precision);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private ShadowLocationManager ubicacion() {
        return shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }

    /** The user grants the given permissions in the system's dialog. */
    private void responder(ShadowActivity.PermissionsRequest pedido, String... dados) {
        // Only the given permissions are granted; each result is then read from
        // checkSelfPermission, so anything not granted comes back denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(dados);
        int[] r = new int[pedido.requestedPermissions.length];
        for (int i = 0; i < r.length; i++) r[i] = activity.checkSelfPermission(pedido.requestedPermissions[i]);
        activity.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, r);
        // Idling runs whatever the permission answer posted to the main thread before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String titulo(String nombre, LatLng p) {
        // This is the marker title format: the name, a newline, then the address
        // GeocoderConDirecciones makes from the latitude.
        return nombre + "\nCalle " + p.latitude;
    }

    @Test
    @Config(shadows = AppTest.GeocoderConDirecciones.class)
    public void mapaDeLaRuta() {
        ShadowActivity.PermissionsRequest pedido = verMapa();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.cv_map_ruta).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.recycler_ruta).getVisibility());
        // The map replaces the list, and the request must include fine location.
        assertTrue(Arrays.asList(pedido.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        ubicacion().setLastKnownLocation(LocationManager.GPS_PROVIDER, lectura(CONDUCTOR, 5));
        responder(pedido, pedido.requestedPermissions);
        // Drops anything started so far, so the null check below sees only what the info-window
        // click starts.
        shadowOf(activity).clearNextStartedActivities();

        GoogleMap mapa = fragment.mMap;
        waitFor(() -> !mapa.getPolylines().isEmpty());
        List<Marker> marcadores = mapa.getMarkers();
        // 501, 502, 503 (delivered), 505; 504 is at 0,0; then the driver
        assertEquals(5, marcadores.size());
        LatLng c501 = new LatLng(-2.1894, -79.8852), c502 = new LatLng(-2.1962, -79.8801),
                c503 = new LatLng(-2.1610, -79.8990), c505 = new LatLng(-2.2105, -79.9120);
        List<String> titulos = new ArrayList<>();
        for (Marker m : marcadores.subList(0, 4)) titulos.add(m.getTitle());
        assertEquals(Arrays.asList(titulo("Tienda Don Pepe", c501), titulo("Minimarket La Esquina", c502),
                titulo("Abarrotes El Sol", c503), titulo("Bodega San Marcos", c505)), titulos);
        // The delivered stop keeps its place among the markers but uses the check pin.
        assertEquals(c503, marcadores.get(2).getPosition());
        assertTrue(marcadores.get(2).getIcon().getBitmap().sameAs(pin(R.drawable.pin_store_check)));
        assertTrue(marcadores.get(0).getIcon().getBitmap().sameAs(pin(R.drawable.pin_store)));
        Marker conductor = marcadores.get(4);
        assertEquals("Juan Pérez", conductor.getTitle());
        assertEquals(CONDUCTOR, conductor.getPosition());
        assertTrue(conductor.getIcon().getBitmap().sameAs(pin(R.drawable.map_pin_truck)));

        LatLngBounds caja = mapa.getCameraUpdate().getBounds();
        // Worked bounds: the lowest latitude and longitude both come from 505, the highest
        // latitude from 503 and the highest longitude from 502; 504 at 0,0 would stretch the box,
        // so it is left out.
        assertEquals(new LatLng(-2.2105, -79.9120), caja.southwest);
        assertEquals(new LatLng(-2.1610, -79.8801), caja.northeast);
        // driver, the pending stops nearest first, and the farthest one last
        assertEquals(Arrays.asList(CONDUCTOR, c501, c502, c505), mapa.getPolylines().get(0).getPoints());

        // The driver's marker starts nothing; a stop's marker sends a geo Uri to the Maps package,
        // repeating lat,lng as the query and appending the title in parentheses.
        mapa.getOnInfoWindowClickListener().onInfoWindowClick(conductor);
        assertNull(shadowOf(activity).getNextStartedActivity());
        mapa.getOnInfoWindowClickListener().onInfoWindowClick(marcadores.get(0));
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        assertEquals("geo:-2.1894,-79.8852?q=-2.1894,-79.8852(" + titulo("Tienda Don Pepe", c501) + ")",
                maps.getData().toString());

        Object listaAnterior = fragment.recyclerView.getAdapter();
        fragment.getView().findViewById(R.id.tv_ver_como_listado_ruta).performClick();
        // Returning to the list installs a new adapter, which is why the wait compares identity.
        waitFor(() -> fragment.recyclerView.getAdapter() != listaAnterior);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.cv_map_ruta).getVisibility());
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
    }

    @Test
    public void permisoYPrecisionDeLaLectura() {
        ubicacion().setLastKnownLocation(LocationManager.GPS_PROVIDER, lectura(CONDUCTOR, 5));
        ShadowActivity.PermissionsRequest pedido = verMapa();
        // Granting only coarse location gets a toast asking for exact location, and no markers are
        // drawn.
        responder(pedido, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals("Por favor, acepta el permiso de ubicación exacta", ShadowToast.getTextOfLatestToast());
        assertTrue(fragment.mMap.getMarkers().isEmpty());

        // Granted now: no dialog; a reading worse than 20 m is skipped, the next good one is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ubicacion().setLastKnownLocation(LocationManager.GPS_PROVIDER, lectura(new LatLng(-2.0, -79.0), 50));
        fragment.getView().findViewById(R.id.tv_ver_como_mapa_ruta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Same request object: with fine location already granted, the tap asks nothing new, and
        // the 50 m reading leaves the map empty.
        assertSame(pedido, shadowOf(activity).getLastRequestedPermission());
        assertTrue(fragment.mMap.getMarkers().isEmpty());
        // Another tap adds no second request; a pause stops the readings and the resume asks again.
        fragment.getView().findViewById(R.id.tv_ver_como_mapa_ruta).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One GPS listener after two taps; pause removes it, resume registers it again.
        assertEquals(1, ubicacion().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        controller.pause();
        assertTrue(ubicacion().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        controller.resume();
        assertEquals(1, ubicacion().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // Exactly 20 m is accepted, while 50 m was not, so the limit is inclusive.
        ubicacion().simulateLocation(lectura(CONDUCTOR, 20));
        waitFor(() -> !fragment.mMap.getPolylines().isEmpty());
        List<Marker> marcadores = fragment.mMap.getMarkers();
        assertEquals(CONDUCTOR, marcadores.get(marcadores.size() - 1).getPosition());

        // The edit map of client 504, which has no location, skips a poor reading too. A good one that
        // Android's Geocoder finds no address for places the marker, and the save sends that position.
        Object listaAnterior = fragment.recyclerView.getAdapter();
        fragment.getView().findViewById(R.id.tv_ver_como_listado_ruta).performClick();
        waitFor(() -> fragment.recyclerView.getAdapter() != listaAnterior);
        // Set before the edit dialog and its spinners are built, for the same reason
        // RutaFragmentTest sets it in setup.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // An 80 m last-known reading must leave the edit map without a marker.
        ubicacion().setLastKnownLocation(LocationManager.GPS_PROVIDER, lectura(new LatLng(-2.0, -79.0), 80));
        RutaFragmentTest.row(fragment.recyclerView, 3).findViewById(R.id.tv_detalles_ruta_item).performClick();
        Dialog d = RutaFragmentTest.dialogWith(R.id.btn_guardar_cambios_editar_cliente);
        waitFor(() -> fragment.mMapEditar != null);
        assertTrue(fragment.mMapEditar.getMarkers().isEmpty());
        LatLng lectura = new LatLng(-2.17, -79.93);
        ubicacion().simulateLocation(lectura(lectura, 6));
        waitFor(() -> fragment.mMapEditar.getMarkers().size() == 1);
        assertEquals(lectura, fragment.mMapEditar.getMarkers().get(0).getPosition());
        // The camera also moves to the accepted reading.
        assertEquals(lectura, fragment.mMapEditar.getCameraUpdate().getTarget());
        // Without the address shadow, the Geocoder finds nothing and the address field stays
        // empty, while the loader is still hidden.
        assertEquals("", RutaFragmentTest.text(d.findViewById(R.id.tv_direccion_editar_cliente)));
        assertEquals(View.GONE, d.findViewById(R.id.loader_mapa_editar_cliente).getVisibility());
        Object antes = fragment.items;
        d.findViewById(R.id.btn_guardar_cambios_editar_cliente).performClick();
        // The list reload after saving replaces the items list, so its identity is what the wait
        // watches.
        waitFor(() -> !d.isShowing() && fragment.items != antes);
        assertEquals("-2.17", fragment.items.get(3).getLatRuta());
        assertEquals("-79.93", fragment.items.get(3).getLngRuta());
    }

    private static ruta_model parada(String nombre, String estado, double lat, double lng) {
        // Only name, estado and coordinates vary; every other constructor argument is fixed, and
        // coordinates go in as strings.
        return new ruta_model("1", nombre, "", estado, "", "", "", "", "", "", "1", "1", "", "" + lat, "" + lng, "1", "1.00");
    }

    @Test
    public void paradasDeLaRuta() {
        verMapa();
        // Driver coordinates are set directly, with no reading needed.
        fragment.latitudMapa = 0.1;
        fragment.longitudMapa = 0.1;
        // A stop at the same place as another stays an intermediate; estado 2 is not routed.
        fragment.items = new ArrayList<>(Arrays.asList(parada("A", "0", 0.5, 0.5), parada("B", "0", 0.2, 0.2),
                parada("C", "0", 0.2, 0.2), parada("D", "2", 3.0, 3.0), parada("E", "0", 0.0, 0.4)));
        fragment.setupMarkers();
        GoogleMap mapa = fragment.mMap;
        waitFor(() -> !mapa.getPolylines().isEmpty());
        // Four of the five stops get markers.
        assertEquals(4, mapa.getMarkers().size());
        assertEquals("A\nNo Address Found", mapa.getMarkers().get(0).getTitle()); // Android's Geocoder found nothing
        // Worked route from the driver at 0.1,0.1: B and C share 0.2,0.2 and both stay, then A,
        // the farthest routed stop at 0.5,0.5, comes last.
        assertEquals(Arrays.asList(new LatLng(0.1, 0.1), new LatLng(0.2, 0.2), new LatLng(0.2, 0.2), new LatLng(0.5, 0.5)),
                mapa.getPolylines().get(0).getPoints());

        // No pending stop: markers and camera, no route.
        fragment.items = new ArrayList<>(Collections.singletonList(parada("D", "1", -1.0, 2.0)));
        fragment.setupMarkers();
        assertEquals(1, mapa.getMarkers().size());
        // The bounds take in the driver as well as the stop: (-1.0, 0.1) to (0.1, 2.0).
        assertEquals(new LatLng(-1.0, 0.1), mapa.getCameraUpdate().getBounds().southwest);
        assertEquals(new LatLng(0.1, 2.0), mapa.getCameraUpdate().getBounds().northeast);
        // The earlier polyline is gone, and no new one is drawn without a pending stop.
        assertTrue(mapa.getPolylines().isEmpty());
    }

    @Test
    public void decodePolylineYPuntoMasLejano() {
        // The assertion expects three points from this encoded string; an empty string decodes to
        // an empty list.
        assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
                RutaFragment.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
        assertTrue(RutaFragment.decodePolyline("").isEmpty());

        // findFurthestPoint is called on a fragment never attached to an activity.
        RutaFragment f = new RutaFragment();
        LatLng origen = new LatLng(0, 0);
        // An empty list gives null; a single point, even the origin itself, is returned.
        assertNull(f.findFurthestPoint(origen, new ArrayList<>()));
        assertEquals(origen, f.findFurthestPoint(origen, new ArrayList<>(Collections.singletonList(origen))));
        LatLng norte = new LatLng(1, 0), sur = new LatLng(-1, 0), cerca = new LatLng(0.5, 0.5);
        // North and south are both 1 degree away; norte comes first in the list and is the one
        // returned.
        assertEquals(norte, f.findFurthestPoint(origen, new ArrayList<>(Arrays.asList(cerca, norte, sur))));
        // great-circle distance: across the 180th meridian 179 is the near one
        assertEquals(new LatLng(0, 10), f.findFurthestPoint(new LatLng(0, -179),
                new ArrayList<>(Arrays.asList(new LatLng(0, 179), new LatLng(0, 10)))));
    }
}
