/*
 * Drives the order screen Pedido against the backend replacement: selecting lines, the return
 * dialog, the totals, the dispatch and the no-delivery dialog. It then checks what RutaFragment
 * shows and what the backend stored. open starts Pedido with the pedidoId extra and waits for its
 * lines, and ruta starts MainActivity and waits for the route adapter. detalle and lineas read an
 * order back from the backend as comparable text. Several tests switch the default locale to
 * Spanish, under which the screen's final total prints with a decimal comma while the values sent
 * and saved keep a point.
 */
package com.alvavan.entregas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvavan.entregas.models.productos_pedido_model;
import com.alvavan.entregas.models.ruta_model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;

/** The order screen (Pedido), opened as RutaFragment opens it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone's screen: the default 470dp leaves the product list no height
public class PedidoTest extends AppTest {


    private static Pedido open(String pedidoId) {
        return open(new Intent().putExtra("pedidoId", pedidoId)); // the extra RutaFragment gives it
    }

    private static Pedido open(Intent intent) {
        Pedido pedido = Robolectric.buildActivity(Pedido.class, intent).setup().get();
        // The lines arrive from the backend after setup returns, so the list is null until then.
        waitFor(() -> pedido.items_productos != null);
        return pedido;
    }

    private static View row(Pedido pedido, int position) {
        // Only a laid-out row has a holder, so the list is scrolled there and the looper run once
        // before the lookup.
        pedido.recycler_productos.scrollToPosition(position);
        waitFor(() -> true);
        return pedido.recycler_productos.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens MainActivity as the intent asks and waits for its route list. */
    private static RutaFragment ruta(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The route list is the fragment in the home container; its adapter is set once its data
        // has arrived.
        RutaFragment ruta = (RutaFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_home);
        waitFor(() -> ruta.adapter != null);
        return ruta;
    }

    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** What the backend holds for an order now, as the delivered-order dialog asks for it. */
    private JSONObject detalle(String pedidoId) throws Exception {
        // Posts the order id form-encoded and reads the JSON body whole: the \A delimiter only
        // matches at the start of input, so next returns everything.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "pedidos/entregas/detallePedido2").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("pedidoId=" + pedidoId).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** An order's lines as "productoId x cantidad = total", comma separated. */
    private static String lineas(JSONArray lineas) throws Exception {
        // A line with id 101, cantidad 6 and total 15.00 gives "101x6=15.00".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lineas.length(); i++) {
            JSONObject l = lineas.getJSONObject(i);
            sb.append(i > 0 ? "," : "").append(l.getString("id")).append("x").append(l.getString("cantidad"))
                    .append("=").append(l.getString("total"));
        }
        return sb.toString();
    }

    @Test
    public void deliversPartOfAnOrderAndRutaShowsItFromTheSavedList() {
        RutaFragment ruta = ruta(new Intent().putExtra("fragment", "ruta"));
        int pos = 0;
        while (!ruta.items.get(pos).getPedidoIdRuta().equals("9005")) pos++;
        ruta.recyclerView.scrollToPosition(pos);
        waitFor(() -> true);
        ruta.recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.cv_ruta_item).performClick();
        Intent abrir = next(ruta.getActivity());
        assertEquals(Pedido.class.getName(), abrir.getComponent().getClassName());

        Pedido pedido = open(abrir);
        // 9005 has 10 + 4 = 14 units, all selected, for 11.00 + 10.00 = 21.00.
        assertEquals("14 de 14 Seleccionados", pedido.tv_cantidad_entregado_pedido.getText().toString());
        assertEquals("$ 21.00", pedido.tv_total_pedido.getText().toString());
        assertEquals("$ 21.00", pedido.tv_total_final_pedido.getText().toString());

        ((CheckBox) row(pedido, 0).findViewById(R.id.checkbox_producto_pedido)).performClick();
        // Unchecking the 10-unit line zeroes its subtotal, leaving 4 of 14 units and a final total
        // of 10.00, while the order total stays 21.00.
        assertEquals("0.00", text(row(pedido, 0), R.id.tv_subtotal_producto_pedido));
        assertEquals("4 de 14 Seleccionados", pedido.tv_cantidad_entregado_pedido.getText().toString());
        assertEquals("$ 21.00", pedido.tv_total_pedido.getText().toString());
        assertEquals("$ 10.00", pedido.tv_total_final_pedido.getText().toString());

        Locale.setDefault(new Locale("es")); // as a route map opened before the dispatch leaves the process
        // The first tap opens the confirmation and the second sends the dispatch, after which the
        // activity finishes and asks for the ruta fragment.
        pedido.ll_entregar_pedido.performClick();
        pedido.buttonEntregar.performClick();
        waitFor(pedido::isFinishing);
        Intent volver = next(pedido);
        assertEquals("ruta", volver.getStringExtra("fragment"));

        // With no server reachable, the route list must come from what the dispatch saved: state 1
        // and 10.00 delivered, written with a point despite the Spanish locale.
        GlobalVariables.url = "http://127.0.0.1:1/"; // no request may reach a server now
        RutaFragment despues = ruta(volver);
        ruta_model fila = despues.items.get(pos);
        assertEquals("1", fila.getEstadoRuta());
        assertEquals("10.00", fila.getTotalRuta());
        // The earlier 16.16 from one delivered order plus this 10.00 gives 26.16 over 2 orders.
        assertEquals("Total: $26.16/(2)", despues.tv_monto_ruta.getText().toString());
    }

    @Test
    public void dispatchSendsSelectedReturnedAndUnselectedLines() throws Exception {
        Locale.setDefault(new Locale("es")); // as the route map leaves the process
        Pedido pedido = open("9001"); // 101 6 x 2.50, 201 12 x 0.65, 301 2 x 1.18
        // 9001 has 6 + 12 + 2 = 20 units worth 15.00 + 7.80 + 2.36 = 25.16.
        pedido.tv_deseleccionar_todo.performClick();
        assertEquals("0 de 20 Seleccionados", pedido.tv_cantidad_entregado_pedido.getText().toString());
        assertEquals("$ 0,00", pedido.tv_total_final_pedido.getText().toString());
        pedido.ll_entregar_pedido.performClick();
        // With nothing selected the dispatch stops at a toast and no dialog is created.
        assertEquals("No hay Productos Seleccionados", ShadowToast.getTextOfLatestToast());
        assertEquals(null, pedido.alertDialog);
        pedido.tv_seleccionar_todo.performClick();
        assertEquals("20 de 20 Seleccionados", pedido.tv_cantidad_entregado_pedido.getText().toString());
        assertEquals("$ 25,16", pedido.tv_total_final_pedido.getText().toString());

        // Returning 2 of the 12 units at 0.65 leaves 10 x 0.65 = 6.50, and unchecking 301 drops
        // its 2 units, so 20 - 2 - 2 = 16 are selected and 15.00 + 6.50 = 21.50 remains.
        row(pedido, 1).performClick();
        ((EditText) pedido.alertDialog2.findViewById(R.id.et_devolucion)).setText("2");
        pedido.alertDialog2.findViewById(R.id.tv_guardar_cambios_devolucion).performClick();
        ((CheckBox) row(pedido, 2).findViewById(R.id.checkbox_producto_pedido)).performClick();
        assertEquals("16 de 20 Seleccionados", pedido.tv_cantidad_entregado_pedido.getText().toString());
        assertEquals("$ 21,50", pedido.tv_total_final_pedido.getText().toString());

        pedido.etNotaAdicional.setText("Pagó en efectivo");
        pedido.ll_entregar_pedido.performClick();
        pedido.buttonEntregar.performClick();
        // The button is disabled as soon as it is tapped, while the request runs.
        assertFalse(pedido.buttonEntregar.isEnabled());
        waitFor(pedido::isFinishing);
        assertEquals("ruta", next(pedido).getStringExtra("fragment"));
        assertEquals("9001", GlobalVariables.ultimoPedidoModificado);
        // The delivered total is kept in the globals, written with a point.
        assertEquals("21.50", GlobalVariables.totalPedidoEntregado);

        JSONObject server = detalle("9001");
        assertEquals("1", server.getString("estado"));
        assertEquals("21.50", server.getString("totalEntregado"));
        assertEquals("Pagó en efectivo", server.getString("notaAdicional"));
        // Delivered lines carry the kept quantities, and the returns list holds both the 2
        // returned units of 201 and the whole unselected 301 line.
        assertEquals("101x6=15.00,201x10=6.50", lineas(server.getJSONArray("productosEntregados")));
        assertEquals("201x2=1.30,301x2=2.36", lineas(server.getJSONArray("productosDevueltos")));
    }

    @Test
    public void returnDialogKeepsBoundsAndChargesTheAveragePrice() {
        Locale.setDefault(new Locale("es")); // as the route map leaves the process
        Pedido pedido = open("9005"); // 203 10 x 1.10 = 11.00, 302 4 x 2.79 discounted to 10.00
        CheckBox avena = row(pedido, 0).findViewById(R.id.checkbox_producto_pedido);
        // Unchecking and checking again restores the line's full 11.00.
        avena.performClick();
        avena.performClick();
        assertEquals("11.00", text(row(pedido, 0), R.id.tv_subtotal_producto_pedido));
        assertEquals("$ 21,00", pedido.tv_total_final_pedido.getText().toString());
        row(pedido, 1).performClick();
        EditText cantidad = pedido.alertDialog2.findViewById(R.id.et_devolucion);
        View menos = pedido.alertDialog2.findViewById(R.id.btn_minus_devolucion);
        View mas = pedido.alertDialog2.findViewById(R.id.btn_add_devolucion);
        assertEquals("0", cantidad.getText().toString());
        // The return count stays between 0 and the line's 4 units: minus at 0 and the fifth plus
        // change nothing, and a typed 9 is put back to 4.
        menos.performClick();
        assertEquals("0", cantidad.getText().toString());
        for (int i = 0; i < 5; i++) mas.performClick();
        assertEquals("4", cantidad.getText().toString());
        cantidad.setText("9");
        assertEquals("4", cantidad.getText().toString());
        // Three steps down from 4 leave 1 returned unit.
        menos.performClick();
        menos.performClick();
        menos.performClick();
        pedido.alertDialog2.findViewById(R.id.tv_guardar_cambios_devolucion).performClick();
        productos_pedido_model linea = pedido.items_productos.get(1);
        // The discounted 10.00 over 4 units averages 2.50, so the 3 kept units charge 7.50,
        // leaving 13 of 14 units and 11.00 + 7.50 = 18.50.
        assertEquals(1, linea.cantidadDevolucion);
        assertEquals("7.50", linea.totalFinal);
        assertEquals("7.50", text(row(pedido, 1), R.id.tv_subtotal_producto_pedido));
        assertEquals("13 de 14 Seleccionados", pedido.tv_cantidad_entregado_pedido.getText().toString());
        assertEquals("$ 18,50", pedido.tv_total_final_pedido.getText().toString());

        row(pedido, 1).performClick();
        cantidad = pedido.alertDialog2.findViewById(R.id.et_devolucion);
        // Reopening shows the saved 1; closing the dialog leaves it unchanged.
        assertEquals("1", cantidad.getText().toString());
        pedido.alertDialog2.findViewById(R.id.close_alert_devolucion).performClick();
        row(pedido, 1).performClick();
        pedido.alertDialog2.<EditText>findViewById(R.id.et_devolucion).setText("4");
        pedido.alertDialog2.findViewById(R.id.tv_guardar_cambios_devolucion).performClick();
        // Returning all 4 units unselects the line, leaving 10 of 14 units and only the 11.00
        // line.
        assertFalse(linea.isSelected());
        assertFalse(((CheckBox) row(pedido, 1).findViewById(R.id.checkbox_producto_pedido)).isChecked());
        assertEquals("10 de 14 Seleccionados", pedido.tv_cantidad_entregado_pedido.getText().toString());
        assertEquals("$ 11,00", pedido.tv_total_final_pedido.getText().toString());

        // Back also returns to the route fragment.
        pedido.btn_back.performClick();
        assertEquals("ruta", next(pedido).getStringExtra("fragment"));
        assertTrue(pedido.isFinishing());
    }

    @Test
    public void noDeliveryNeedsAReasonAndCancelsTheOrder() throws Exception {
        // Before this test's order, one order counts as delivered, for 16.16.
        assertEquals("Total: $16.16/(1)", ruta(new Intent().putExtra("fragment", "ruta")).tv_monto_ruta.getText().toString());
        Pedido pedido = open("9002");
        pedido.tv_entrega_no_efectiva.performClick();
        View dialogo = pedido.alertDialog3.getWindow().getDecorView();
        assertEquals("Establecimiento: Minimarket La Esquina", text(dialogo, R.id.tv_establecimiento_entrega_alert));
        EditText otro = dialogo.findViewById(R.id.et_otro_motivo_entrega);
        dialogo.findViewById(R.id.tv_cancelar_entrega_alert).performClick();
        // Confirming with no reason chosen stops at a toast and no further dialog is created.
        assertEquals("Seleccione un motivo de no entrega", ShadowToast.getTextOfLatestToast());
        assertEquals(null, pedido.alertDialog);

        ((RadioButton) dialogo.findViewById(R.id.rb_otro_entrega_alert)).performClick();
        assertEquals(View.VISIBLE, otro.getVisibility());
        otro.setText("Local en remodelación");
        ((RadioButton) dialogo.findViewById(R.id.rb_cerrado_entrega_alert)).performClick();
        // Choosing another reason hides the free-text field and clears what was typed in it.
        assertEquals(View.GONE, otro.getVisibility());
        assertEquals("", otro.getText().toString());
        ((RadioButton) dialogo.findViewById(R.id.rb_otro_entrega_alert)).performClick();
        otro.setText("Cliente de viaje");

        dialogo.findViewById(R.id.tv_cancelar_entrega_alert).performClick();
        // With a reason chosen, the cancel button leads on and buttonEntregar sends the
        // no-delivery, after which the screen finishes.
        pedido.buttonEntregar.performClick();
        waitFor(pedido::isFinishing);
        Intent volver = next(pedido);
        assertEquals("ruta", volver.getStringExtra("fragment"));
        RutaFragment despues = ruta(volver);
        assertEquals("2", despues.items.get(1).getEstadoRuta()); // 9002, as rutas/entregas now has it
        // A no-delivery leaves the delivered total and count unchanged.
        assertEquals("Total: $16.16/(1)", despues.tv_monto_ruta.getText().toString());
        JSONObject server = detalle("9002");
        assertEquals("2", server.getString("estado"));
        // The "otro" choice reaches the server as motivo 3, with the typed text as its detail.
        assertEquals("3", server.getString("motivo"));
        assertEquals("Cliente de viaje", server.getString("motivoDetalle"));
        // Each line of the cancelled order is listed as returned.
        assertEquals("102x3=9.87,202x24=7.20,401x10=4.50", lineas(server.getJSONArray("productosDevueltos")));
    }
}
