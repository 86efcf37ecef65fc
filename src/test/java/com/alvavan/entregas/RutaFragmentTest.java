/*
 * Robolectric tests that open MainActivity on its route screen and drive it against the backend:
 * the list with its search and delivered-order dialog, the client photo upload, the client edit
 * dialog with its map, spinners and field checks, and the header total after orders change state.
 * The @Before builds the activity and waits until the fragment's list has an adapter. Helpers then
 * scroll to rows, wait for a dialog by one of its view ids, and answer the image picker through
 * the activity result. Backend state is read back over an HTTP POST, so a test can check what a
 * save actually stored.
 */
package com.alvavan.entregas;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavan.entregas.adapters.adapter_ruta;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** Route list, delivered-order dialog, client photo and client edit, in MainActivity against the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.GeocoderConDirecciones.class)
public class RutaFragmentTest extends AppTest {

    /**
     * Kept so tests can drive the lifecycle themselves: pick pauses, stops and resumes the screen,
     * and the slow-save case destroys it mid-request.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    RutaFragment fragment;

    @Before
    public void session() {
        // Robolectric otherwise calls onItemSelected with no view, which a device never does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The "fragment" extra set to "ruta" is what brings up the route screen, as the wait below
        // confirms; setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragment", "ruta")).setup();
        activity = controller.get();
        // The fragment is not read directly after setup because it may be attached later; the wait
        // turns that into a condition instead of a race.
        waitFor(() -> activity.getCurrentFragment() instanceof RutaFragment);
        fragment = (RutaFragment) activity.getCurrentFragment();
        // Tests read rows right away, so setup waits until the list has been given an adapter.
        waitFor(() -> fragment.recyclerView.getAdapter() != null);
    }

    /**
     * RecyclerView only builds holders for laid-out positions, so the row is scrolled into range
     * first and its holder waited for; only then is itemView non-null.
     */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        // Reads the holder a second time because the lambda's result is not kept.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Casts blindly, so passing any view that is not a TextView fails with ClassCastException.
     */
    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static Dialog dialogWith(int id) {
        // An earlier dialog can still be the latest one, or be closing, so matching on isShowing
        // plus a view id tells the wanted dialog apart from older ones.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the row's estado line has the colour. */
    boolean line(View row, int color) {
        // Assumes the view2 background is a ColorDrawable; it is compared with the resource colour
        // resolved through the activity, not with the raw id.
        return ((ColorDrawable) row.findViewById(R.id.view2).getBackground()).getColor() == activity.getColor(color);
    }

    Uri image() throws IOException {
        // nanoTime in the name gives each call its own cache file.
        File f = new File(activity.getCacheDir(), "foto" + System.nanoTime() + ".jpg");
        // A 300x200 bitmap; editClient waits for a drawable 300 wide, which is how it knows this
        // picture is the one on screen.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return Uri.fromFile(f);
    }

    /** A photo as a gallery or document provider gives it: a content Uri, 600x400 of noise. */
    Uri contentImage() {
        // Seeded with 1, so the noise and the JPEG bytes are the same on every run; noise also
        // compresses poorly.
        int[] pixels = new Random(1).ints(600 * 400).toArray();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // No file stands behind this Uri: the shadow content resolver hands out a fresh stream
        // over the JPEG bytes each time it is opened, and nanoTime keeps each Uri distinct.
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A" + System.nanoTime());
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    /** Answers the picker with the picked image's Uri. The picker's screen pauses and stops this one. */
    void pick(View button, Uri uri) {
        // The click must start the picker with startActivityForResult, or the next call returns
        // nothing to answer.
        button.performClick();
        // The screen is paused and stopped before the result arrives, in the same order a device
        // follows while another activity covers it.
        controller.pause().stop();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // RESULT_OK with the Uri as data is what the picker returns on success.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        controller.start().resume();
        System.gc(); // Picasso holds its targets weakly
    }

    /**
     * Writing to the output stream makes this a POST; the form is sent as given, so callers must
     * encode it themselves. A non-2xx status makes getInputStream throw IOException.
     */
    String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(UTF_8));
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /**
     * Reads the stored client record from the backend, which is how tests confirm what a save or
     * upload actually sent.
     */
    JSONObject cliente(String id) throws Exception {
        return new JSONObject(post("clientes/infoCliente", "clienteId=" + id));
    }

    Dialog edit(int position) {
        // The details text on the row, not the row itself, opens the edit dialog; the wait uses
        // the save button because that id belongs to that dialog alone.
        row(fragment.recyclerView, position).findViewById(R.id.tv_detalles_ruta_item).performClick();
        return dialogWith(R.id.btn_guardar_cambios_editar_cliente);
    }

    void save(Dialog d) {
        d.findViewById(R.id.btn_guardar_cambios_editar_cliente).performClick();
        // Closing the dialog is not enough: the wait also covers the list reload that follows,
        // which ends with the loader hidden.
        waitFor(() -> !d.isShowing() && fragment.loader.getVisibility() == View.GONE);
        assertEquals("¡Información Actualizada!", ShadowToast.getTextOfLatestToast());
    }

    static int selected(Dialog d, int spinner) {
        return ((Spinner) d.findViewById(spinner)).getSelectedItemPosition();
    }

    @Test
    public void routeList() {
        RecyclerView list = fragment.recyclerView;
        assertEquals(5, list.getAdapter().getItemCount());
        // The header sums delivered orders only: row 2 is the sole delivered one, its order totals
        // 16.16, hence "$16.16/(1)".
        assertEquals("Total: $16.16/(1)", text(fragment.tv_monto_ruta));
        View pending = row(list, 0);
        assertEquals("Tienda Don Pepe", text(pending.findViewById(R.id.tv_nombre_ruta_item)));
        assertEquals("Av. 9 de Octubre 512 y Boyacá", text(pending.findViewById(R.id.tv_direccion_ruta_item)));
        // A pending row has a gray3 estado line and a gray_light card; the delivered row below
        // gets a green line and the check icon.
        assertTrue(line(pending, R.color.gray3));
        assertEquals(activity.getColor(R.color.gray_light), ((CardView) pending).getCardBackgroundColor().getDefaultColor());
        View delivered = row(list, 2);
        assertTrue(line(delivered, R.color.green));
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.img_check_ruta_item).getVisibility());
        // Pending rows offer "hacer pedido" and hide "ver pedido"; delivered rows hide "hacer
        // pedido".
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tv_hacer_pedido_item).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.tv_ver_pedido_item).getVisibility());
        assertEquals(View.GONE, delivered.findViewById(R.id.tv_hacer_pedido_item).getVisibility());

        // Passing false leaves the query unsubmitted, so the list filters as the text changes and
        // keeps only the name match.
        fragment.searchView.setQuery("El Sol", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Abarrotes El Sol", text(row(list, 0).findViewById(R.id.tv_nombre_ruta_item)));
        // An empty query must bring back all five rows.
        fragment.searchView.setQuery("", false);
        waitFor(() -> list.getAdapter().getItemCount() == 5);

        // Clicking a delivered row shows its order read-only: the note field is disabled.
        row(list, 2).performClick();
        Dialog pedido = dialogWith(R.id.recycler_pedido);
        assertEquals("$ 16.16", text(pedido.findViewById(R.id.tv_total_alert_pedido)));
        assertFalse(pedido.findViewById(R.id.et_nota_pedido).isEnabled());
        RecyclerView productos = pedido.findViewById(R.id.recycler_pedido);
        assertEquals(2, productos.getAdapter().getItemCount());
        View linea = row(productos, 1);
        // The second line is 4 x 2.79 = 11.16, which leaves 5.00 for the first line of the 16.16
        // order.
        assertEquals("Cant.: 4 | Valor: 2.79 | Total: 11.16", text(linea.findViewById(R.id.tv_precio_producto_pedido)));
        linea.performClick();
        Dialog producto = dialogWith(R.id.tv_nombre_alert_dp);
        assertEquals("Gusanitos Ácidos", text(producto.findViewById(R.id.tv_nombre_alert_dp)));
        assertEquals("Gomitas", text(producto.findViewById(R.id.tv_categoria_alert_dp)));
        ImageView imagen = producto.findViewById(R.id.img_producto_alert_dp);
        System.gc();
        // The wait checks a width of 256 so that no other drawable set on the view meets it.
        waitFor(() -> imagen.getDrawable() != null && imagen.getDrawable().getIntrinsicWidth() == 256);

        // A pending row opens Pedido with its order id and finishes MainActivity.
        row(list, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pedido.class.getName(), next.getComponent().getClassName());
        assertEquals("9001", next.getStringExtra("pedidoId"));
        assertTrue(activity.isFinishing());
        // The "hacer pedido" text on that row leads to the same order id.
        row(list, 0).findViewById(R.id.tv_hacer_pedido_item).performClick();
        assertEquals("9001", shadowOf(activity).getNextStartedActivity().getStringExtra("pedidoId"));
    }

    @Test
    public void clientPhoto() throws Exception {
        // Opens the photo dialog for row 0; picking is held back until the first load has hidden
        // the loader.
        row(fragment.recyclerView, 0).findViewById(R.id.tv_foto_ruta_item).performClick();
        Dialog d = dialogWith(R.id.img_zoom);
        assertEquals("Tienda Don Pepe", text(d.findViewById(R.id.tv_nombre_foto_alert)));
        waitFor(() -> d.findViewById(R.id.loader_foto).getVisibility() == View.GONE);
        pick(d.findViewById(R.id.tv_elegir_imagen_alert), contentImage());
        // Success shows this toast and closes the dialog.
        waitFor(() -> "¡Imagen actualizada correctamente!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
        // The fragment's row picks up the new URL once the upload answers, and it matches what the
        // backend stored for client 501.
        waitFor(() -> fragment.items.get(0).getFotoRuta().endsWith("/clientes/x1/c501-1.jpg"));
        String foto = fragment.items.get(0).getFotoRuta();
        assertEquals(foto, cliente("501").getString("foto"));
        // The /x1/ image is served 100 px wide, while the /x2/ path keeps the source's 600 px.
        assertEquals(100, ImageIO.read(new URL(foto)).getWidth());
        URL x2 = new URL(foto.replace("/x1/", "/x2/"));
        assertEquals(600, ImageIO.read(x2).getWidth());
        assertTrue(x2.openStream().readAllBytes().length <= 200 * 1024); // the compressed copy as it is

        // Reopening the dialog must now load the new 100-wide picture.
        row(fragment.recyclerView, 0).findViewById(R.id.tv_foto_ruta_item).performClick();
        ImageView zoom = dialogWith(R.id.img_zoom).findViewById(R.id.img_zoom);
        System.gc();
        waitFor(() -> zoom.getDrawable() != null && zoom.getDrawable().getIntrinsicWidth() == 100);

        // A client whose photo field is empty gets the placeholder.
        fragment.alertaFoto("", "Tienda Don Pepe", "501");
        Dialog sinFoto = dialogWith(R.id.img_zoom);
        waitFor(() -> sinFoto.findViewById(R.id.loader_foto).getVisibility() == View.GONE);
        // The placeholder is identified by the resource id its drawable was created from.
        assertEquals(R.drawable.error_placeholder, shadowOf(((ImageView) sinFoto.findViewById(R.id.img_zoom)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editClient() throws Exception {
        Dialog d = edit(0);
        // Row 0 opens with client 501's stored values, and all three spinners sit at position 1.
        assertEquals("José", text(d.findViewById(R.id.et_nombres_editar_cliente)));
        assertEquals(1, selected(d, R.id.sp_tipo_identificacion_editar_cliente));
        assertEquals(1, selected(d, R.id.sp_metodo_pago_editar_cliente));
        assertEquals(1, selected(d, R.id.sp_factura_editar_cliente));
        waitFor(() -> fragment.mMapEditar != null && fragment.mMapEditar.getMarkers().size() == 1);
        // Before any tap, the single marker is at the client's saved coordinates.
        assertEquals(new LatLng(-2.1894, -79.8852), fragment.mMapEditar.getMarkers().get(0).getPosition());
        // A map tap moves the existing marker rather than adding a second one.
        fragment.mMapEditar.getOnMapClickListener().onMapClick(new LatLng(-2.2, -79.9));
        assertEquals(new LatLng(-2.2, -79.9), fragment.mMapEditar.getMarkers().get(0).getPosition());
        assertEquals(1, fragment.mMapEditar.getMarkers().size());
        ((EditText) d.findViewById(R.id.et_telefono_editar_cliente)).setText("0990000001");
        ImageView foto = d.findViewById(R.id.img_alert_editar_cliente);
        pick(d.findViewById(R.id.tv_elegir_imagen_editar_cliente), image());
        // Width 300 identifies the bitmap made by image().
        waitFor(() -> foto.getDrawable() != null && foto.getDrawable().getIntrinsicWidth() == 300);
        save(d);
        JSONObject c = cliente("501");
        // The backend keeps the edited phone, the tapped latitude and the uploaded photo.
        assertEquals("0990000001", c.getString("telefono"));
        assertEquals(-2.2, c.getDouble("latitud"), 1e-9);
        assertTrue(c.getString("foto").endsWith("/clientes/x1/c501-1.jpg"));

        // A client with no location takes the device's; the photo picked for 501 is not sent again.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A 5 m reading; RutaMapaTest shows readings worse than 20 m being skipped.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-2.15);
        here.setLongitude(-79.95);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Row 3 is client 504, which has no stored location; its identification spinner opens at
        // position 3.
        Dialog sinUbicacion = edit(3);
        assertEquals(3, selected(sinUbicacion, R.id.sp_tipo_identificacion_editar_cliente));
        waitFor(() -> fragment.mMapEditar.getMarkers().size() == 1);
        // The marker is placed at the device reading and takes the driver's name as its title.
        assertEquals("Juan Pérez", fragment.mMapEditar.getMarkers().get(0).getTitle());
        assertEquals(new LatLng(-2.15, -79.95), fragment.mMapEditar.getMarkers().get(0).getPosition());
        // GeocoderConDirecciones answers "Calle " plus the latitude, which becomes the address
        // field.
        assertEquals("Calle -2.15", text(sinUbicacion.findViewById(R.id.tv_direccion_editar_cliente)));
        save(sinUbicacion);
        c = cliente("504");
        assertEquals(-2.15, c.getDouble("latitud"), 1e-9);
        assertEquals(-79.95, c.getDouble("longitud"), 1e-9);
        // Client 504 keeps its own photo name, so the picture chosen for 501 was not uploaded
        // again.
        assertTrue(c.getString("foto").endsWith("/clientes/x1/c504.jpg"));
        // The reloaded list comes back to the edited row.
        waitFor(() -> ((LinearLayoutManager) fragment.recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= 3
                && fragment.recyclerView.findViewHolderForAdapterPosition(3) != null);
    }

    @Test
    public void headerTotalsDeliveredRowsOnly() throws Exception {
        // The backend marks order 9001 delivered and cancels 9002 with motivo 1; the list is then
        // reloaded through tv_ver_listado.
        post("pedidos/despacharPedido", "pedidoId=9001");
        post("pedidos/cancelarEntrega", "pedidoId=9002&motivo=1");
        fragment.tv_ver_listado.performClick();
        // 41.32 is 16.16 plus the total of 9001, with a count of 2; the cancelled order adds
        // nothing.
        waitFor(() -> text(fragment.tv_monto_ruta).equals("Total: $41.32/(2)"));
        View cancelled = row(fragment.recyclerView, 1);
        // A cancelled row gets the eliminar_red line and the red icon.
        assertTrue(line(cancelled, R.color.eliminar_red));
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.img_no_ruta_item).getVisibility());
        // Recycled for a delivered or a pending row, the holder drops the red icon.
        adapter_ruta.RutaViewHold holder = (adapter_ruta.RutaViewHold) fragment.recyclerView.findViewHolderForAdapterPosition(1);
        for (int otra : new int[]{0, 3}) {
            // Binding the cancelled row first and then another position into the same holder
            // mimics recycling; without a reset, the icon would stay visible from the earlier
            // bind.
            fragment.adapter.onBindViewHolder(holder, 1);
            fragment.adapter.onBindViewHolder(holder, otra);
            assertEquals(View.GONE, cancelled.findViewById(R.id.img_no_ruta_item).getVisibility());
        }
    }

    @Test
    public void saveChecksEachFieldInOrder() throws Exception {
        Dialog d = edit(0);
        int[] campos = {R.id.et_identificacion_editar_cliente, R.id.et_nombres_editar_cliente, R.id.et_apellidos_editar_cliente,
                R.id.et_establecimiento_editar_cliente, R.id.et_correo_editar_cliente, R.id.et_contacto_editar_cliente,
                R.id.et_telefono_editar_cliente, R.id.et_direccion_editar_cliente};
        String[] avisos = {"Escriba la identificación", "Escriba los nombres", "Escriba los apellidos",
                "Escriba el nombre del establecimiento", "Escriba el correo electrónico", "Escriba el contacto",
                "Escriba el teléfono", "Llene el campo Dirección"};
        // All eight text fields are cleared and the type spinner is set to its first position, so
        // every check fails at once.
        for (int campo : campos) ((EditText) d.findViewById(campo)).setText("");
        Spinner tipo = d.findViewById(R.id.sp_tipo_identificacion_editar_cliente);
        tipo.setSelection(0);
        View guardar = d.findViewById(R.id.btn_guardar_cambios_editar_cliente);
        guardar.performClick();
        // The type spinner is checked before any text field.
        assertEquals("Seleccione un tipo de identificación", ShadowToast.getTextOfLatestToast());
        tipo.setSelection(1);
        // Each click must report the first field still empty; filling it with "x" exposes the next
        // one, so the order of campos is the order the save checks them in.
        for (int i = 0; i < campos.length; i++) {
            guardar.performClick();
            assertEquals(avisos[i], ShadowToast.getTextOfLatestToast());
            ((EditText) d.findViewById(campos[i])).setText("x");
        }
        // No field ever passed every check before this point, so the dialog stays open and the
        // stored name is unchanged.
        assertTrue(d.isShowing());
        assertEquals("José", cliente("501").getString("nombres"));

        // The screen is left while the save is on its way: its answer finds no screen, and no thread fails.
        List<Throwable> fallos = new CopyOnWriteArrayList<>();
        // Collects uncaught exceptions from every thread, not only this one; the previous handler
        // is restored in finally.
        Thread.UncaughtExceptionHandler antes = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> fallos.add(e));
        // Port 0 takes any free port, and GlobalVariables.url is pointed at it so the save lands
        // on a socket the test controls.
        try (ServerSocket lento = new ServerSocket(0)) {
            GlobalVariables.url = "http://127.0.0.1:" + lento.getLocalPort() + "/";
            guardar.performClick();
            // accept blocks until the save request connects, which ensures the activity is
            // destroyed while that request is in flight.
            try (Socket s = lento.accept()) {
                controller.pause().stop().destroy();
                // A bare HTTP/1.0 answer whose body carries error "0"; shutdownOutput below ends
                // the body.
                s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"error\":\"0\"}".getBytes(UTF_8));
                s.shutdownOutput();
                // Waits at most 100 x 10 ms = 1 s for a late failure, stopping early if one
                // arrives.
                for (int i = 0; i < 100 && fallos.isEmpty(); i++) Thread.sleep(10);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(antes);
        }
        assertEquals(List.of(), fallos);
    }

    @Test
    public void spinnerCodesMapBothWays() throws Exception {
        // row, client, position shown for its code, position picked, code saved
        String[][] casos = {{"0", "501", "1", "2", "04"}, {"1", "502", "2", "3", "07"}, {"3", "504", "3", "1", "05"}};
        for (String[] caso : casos) {
            // For example, row 0 (client 501) opens at position 1; picking 2 must store "04".
            Dialog d = edit(Integer.parseInt(caso[0]));
            Spinner tipo = d.findViewById(R.id.sp_tipo_identificacion_editar_cliente);
            assertEquals(Integer.parseInt(caso[2]), tipo.getSelectedItemPosition());
            tipo.setSelection(Integer.parseInt(caso[3]));
            save(d);
            // The saved code is read back from the backend, so both directions of the
            // code-to-position mapping are covered.
            assertEquals(caso[4], cliente(caso[1]).getString("tipo_identificacion"));
        }
    }
}
