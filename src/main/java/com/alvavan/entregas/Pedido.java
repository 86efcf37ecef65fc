/*
 * Shows one order's products to a delivery driver and sends the server either a delivery with
 * per-product returns or a cancellation of the whole delivery. getPedido loads the order by
 * pedidoId and builds items_productos with every product selected. updateSeleccionados keeps the
 * unit counter and both totals in step whenever a selection or return count changes. The return
 * dialog rewrites a product's cantidadDevolucion and totalFinal; wsEntregarPedido later turns
 * selected and unselected products into delivery and return JSON arrays. The non-delivery dialog
 * records a reason code that wsCancelarEntrega sends with every product listed as returned, and
 * either request returns the app to MainActivity's route fragment on success.
 */
package com.alvavan.entregas;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alvavan.entregas.adapters.adapter_pedido_productos;
import com.alvavan.entregas.models.productos_pedido_model;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pedido extends AppCompatActivity {


    /**
     * Lottie animation played over the screen while the order loads and while a delivery is being
     * sent.
     */
    LottieAnimationView loader;
    /**
     * Order id taken from the launching intent; the detail, delivery and cancellation requests all
     * send it.
     */
    String pedidoId;

    RecyclerView recycler_productos;
    LinearLayout ll_entregar_pedido, ll_error, layout_detalles, layout_select;
    TextView tv_total_pedido, tv_total_final_pedido, tv_cantidad_entregado_pedido, intentar_de_nuevo, tv_entrega_no_efectiva, tv_seleccionar_todo, tv_deseleccionar_todo;
    /**
     * Accept button of the most recent dialog built by alerta, not a view of the activity layout;
     * the delivery confirmation disables it before sending.
     */
    Button buttonEntregar;
    EditText etNotaAdicional;
    /**
     * Order total kept as the server's "total" string; updateSeleccionados parses it for the upper
     * total label, so it must be set before that method first runs.
     */
    String totalPedidoConDescuento;

    TextView tvNombreCliente, tvNombreVendedor, tvEstablecimiento, tvContacto, tvFecha, tvCelular;


    ImageButton btn_back;

    /**
     * Rebuilt on every successful load; the selection and return handlers call its notify methods
     * after changing items_productos.
     */
    adapter_pedido_productos adapter_productos;
    /**
     * Null until getPedido gets a successful response; the send row and the select rows that
     * iterate it stay hidden until then.
     */
    ArrayList<productos_pedido_model> items_productos;

    /**
     * One field per kind of dialog (confirmation, return, non-delivery); each is replaced when its
     * dialog is rebuilt and is cleared by the pause, stop and destroy callbacks.
     */
    AlertDialog alertDialog, alertDialog2, alertDialog3;
    /**
     * Reason for a failed delivery: 0 while none is chosen, otherwise 1, 2 or 3 according to the
     * radio button picked in alertaEntregaNoEfectiva.
     */
    int motivoNoEntrega = 0;
    /**
     * Progress bar inside the non-delivery dialog, assigned each time that dialog is built;
     * wsCancelarEntrega shows it, so that method relies on the dialog having been opened first.
     */
    ProgressBar loader_entrega;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedido);

        // The launching intent must carry extras with a "pedidoId" string, since getExtras() is
        // used without a null check.
        pedidoId = getIntent().getExtras().getString("pedidoId");

        etNotaAdicional = findViewById(R.id.et_nota_pedido);

        tvNombreCliente = findViewById(R.id.tvNombreCliente);
        tvNombreVendedor = findViewById(R.id.tvNombreVendedor);
        tvEstablecimiento = findViewById(R.id.tvEstablecimiento);
        tvFecha = findViewById(R.id.tvFecha);
        tvContacto = findViewById(R.id.tvContacto);
        tvCelular = findViewById(R.id.tvCelular);

        btn_back = findViewById(R.id.btn_back_pedido);
        recycler_productos = findViewById(R.id.recycler_productos_pedido);
        ll_entregar_pedido = findViewById(R.id.ll_entregar_pedido);
        tv_cantidad_entregado_pedido = findViewById(R.id.tv_cantidad_entregado_pedido);
        tv_total_pedido = findViewById(R.id.tv_total_pedido);
        tv_total_final_pedido = findViewById(R.id.tv_total_final_pedido);
        ll_error = findViewById(R.id.ll_error_pedido);
        intentar_de_nuevo = findViewById(R.id.intentar_de_nuevo_pedido);
        loader = findViewById(R.id.loader_pedido);
        tv_entrega_no_efectiva = findViewById(R.id.tv_entrega_no_efectiva_pedido);
        tv_seleccionar_todo = findViewById(R.id.tv_seleccionar_todo);
        tv_deseleccionar_todo = findViewById(R.id.tv_deseleccionar_todo);

        // The details block and the select-all row; getPedido keeps both invisible until the order
        // arrives.
        layout_detalles = findViewById(R.id.linearLayout5);
        layout_select = findViewById(R.id.linearLayout7);


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sets the shared flag before returning to the route list; the system back handler
                // further down does not set it.
                GlobalVariables.regresandoDePedido = true;

                Intent intent = new Intent(Pedido.this, MainActivity.class);
                intent.putExtra("fragment", "ruta");
                startActivity(intent);
                finish();

            }
        });

        ll_entregar_pedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts the units to deliver: for each selected item, ordered minus returned.
                // Example: a selected item of 5 with 2 returned and a selected item of 3 with 3
                // returned give 3 + 0 = 3, and any sum above 0 opens the confirmation.
                int numSeleccionados = 0;

                for (int i = 0; i < items_productos.size(); i++) {
                    productos_pedido_model item = items_productos.get(i);
                    if (item.isSelected()) {
                        numSeleccionados = numSeleccionados + (item.getCantidadPedido() - item.getCantidadDevolucionPedido());
                    }
                }

                if (numSeleccionados == 0) {
                    Toast.makeText(Pedido.this, "No hay Productos Seleccionados", Toast.LENGTH_SHORT).show();
                } else {
                    alerta("Despachar Pedido",
                            "¿Estás seguro de despachar este pedido?",
                            "Pedido Entregado",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A disabled button ignores clicks, so a second tap cannot
                                    // send the same delivery again while the request is pending.
                                    buttonEntregar.setEnabled(false);
                                    wsEntregarPedido();
                                }
                            });
                }
            }
        });

        tv_seleccionar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Marks every item selected, then redraws all rows and recomputes the counter and
                // totals; the deselect handler below does the same with false.
                for (int i = 0; i < items_productos.size(); i++) {
                    items_productos.get(i).setSelected(true);
                }

                adapter_productos.notifyDataSetChanged();
                updateSeleccionados();
            }
        });

        tv_deseleccionar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < items_productos.size(); i++) {
                    items_productos.get(i).setSelected(false);
                }

                adapter_productos.notifyDataSetChanged();
                updateSeleccionados();
            }
        });

        tv_entrega_no_efectiva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the establishment label's full text, "Establecimiento: " prefix included,
                // as the dialog heading.
                alertaEntregaNoEfectiva(pedidoId, tvEstablecimiento.getText().toString());
            }
        });

        // Loads the order only after every view and listener is bound, because the response
        // handler fills those views.
        getPedido();
    }

    /**
     * Posts the note, two JSON arrays and the delivered total. A selected item adds an
     * itemsEntregas entry when units remain after returns, carrying the remaining count and its
     * totalFinal, and an itemsDevolucion entry when it has returns, carrying the returned count
     * and its subtotal; an unselected item goes to itemsDevolucion with its whole quantity.
     * Example: selected, cantidad 5, cantidadDevolucion 2 gives a delivery of 3 and a return of 2;
     * unselected with cantidad 4 gives a return of 4.
     */
    public void wsEntregarPedido() {

        String notaAdicional = etNotaAdicional.getText().toString();

        JSONArray jsonEntregas = new JSONArray();
        JSONArray jsonDevoluciones = new JSONArray();

        try {

            // Sums totalFinal over delivery entries only, so unselected items and items with
            // nothing left to deliver add nothing.
            double totalEntregado = 0;

            for (int i = 0; i < items_productos.size(); i++) {
                productos_pedido_model item = items_productos.get(i);

                String productoId = item.id;
                String total = item.subtotal;

                if (item.isSelected()) {
                    if ((item.cantidad - item.cantidadDevolucion) > 0) {
                        JSONObject jsonProducto = new JSONObject();
                        jsonProducto.put("productoId", productoId);
                        jsonProducto.put("cantidad", item.cantidad - item.cantidadDevolucion);
                        jsonProducto.put("cantidadDevolucion", item.cantidadDevolucion);
                        jsonProducto.put("total", item.totalFinal);
                        // totalFinal has to be a number string here, since parseDouble throws
                        // otherwise; getPedido copies it from the server and the return dialog
                        // writes it with a dot decimal.
                        totalEntregado += Double.parseDouble(item.totalFinal);
                        jsonEntregas.put(jsonProducto);
                    }
                    if (item.cantidadDevolucion > 0) {
                        JSONObject jsonDevolucion = new JSONObject();
                        jsonDevolucion.put("productoId", productoId);
                        jsonDevolucion.put("cantidadDevolucion", item.cantidadDevolucion);
                        jsonDevolucion.put("total", total);
                        jsonDevoluciones.put(jsonDevolucion);
                    }
                } else {
                    JSONObject jsonDevolucion = new JSONObject();
                    jsonDevolucion.put("productoId", productoId);
                    jsonDevolucion.put("cantidadDevolucion", item.cantidad);
                    jsonDevolucion.put("total", total);
                    jsonDevoluciones.put(jsonDevolucion);
                }

            }

            // A copy that is never reassigned, so the anonymous result callback below may capture
            // it; totalEntregado itself changes inside the loop.
            double totalEntregadoFinal = totalEntregado;

            WS.Param param = new WS.Param();

            param.add("distribuidoraId", GlobalVariables.distribuidoraId);
            param.add("entregadorId", GlobalVariables.usuario_id);
            param.add("pedidoId", pedidoId);
            param.add("notaAdicional", notaAdicional);
            param.add("itemsEntregas", jsonEntregas.toString());
            // Locale.US keeps a dot as the decimal separator whatever the device language, so 75.5
            // is sent as "75.50".
            param.add("totalEntregado", String.format(Locale.US, "%.2f", totalEntregadoFinal));
            param.add("itemsDevolucion", jsonDevoluciones.toString());


            loader.playAnimation();
            loader.setVisibility(View.VISIBLE);


            // The reply arrives in OnResult or OnError; both hide the loader before doing anything
            // else.
            new WS(GlobalVariables.url + "pedidos/despacharPedido", param, new WS.OnResult() {
                @Override
                public void OnResult(String result) {

                    loader.cancelAnimation();
                    loader.setVisibility(View.GONE);

                    try {
                        JSONObject json = new JSONObject(result);
                        String error = json.getString("error");

                        // Only an "error" value of "0" counts as success; another value, or a
                        // reply without that key, shows the connection message and the screen
                        // stays open.
                        if (error.equals("0")) {
                            Toast.makeText(Pedido.this, "¡Pedido despachado correctamente!", Toast.LENGTH_SHORT).show();

                            // Records which order changed before going back to the route fragment.
                            GlobalVariables.regresandoDePedido = true;
                            GlobalVariables.ultimoPedidoModificado = pedidoId;
                            // This stores the delivered total computed above. The route screen
                            // reads it together with ultimoPedidoModificado after the activity closes.
                            GlobalVariables.totalPedidoEntregado = String.format(Locale.US, "%.2f", totalEntregadoFinal);

                            Intent intent = new Intent(Pedido.this, MainActivity.class);
                            intent.putExtra("fragment", "ruta");
                            startActivity(intent);
                            // finish() after startActivity drops this screen from the back stack,
                            // so going back from the route list does not reopen an order already
                            // sent.
                            finish();

                        } else {
                            Toast.makeText(Pedido.this, "Hubo un error al despachar el pedido, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Pedido.this, "Hubo un error al despachar el pedido, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new WS.OnError() {
                @Override
                public void OnError() {
                    loader.cancelAnimation();
                    loader.setVisibility(View.GONE);
                    Toast.makeText(Pedido.this, "Hubo un error al despachar el pedido, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                }
            }, this);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Hubo un error al despachar el pedido, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Requests the order detail with the panels, send row and list hidden while the loader plays.
     * On an "error" of "0" it rebuilds items_productos from the "productos" array, attaches a new
     * adapter, reveals the panels and fills the header texts. Any other "error" value, a parse
     * failure or a request error only hides the loader, so the panels stay hidden.
     */
    public void getPedido() {

        layout_detalles.setVisibility(View.INVISIBLE);
        layout_select.setVisibility(View.INVISIBLE);
        ll_entregar_pedido.setVisibility(View.GONE);

        recycler_productos.setVisibility(View.GONE);

        loader.playAnimation();
        loader.setVisibility(View.VISIBLE);

        // Drops any rows still attached from an earlier load before the new adapter replaces them.
        recycler_productos.removeAllViews();

        WS.Param param = new WS.Param();
        param.add("distribuidoraId", GlobalVariables.distribuidoraId);
        param.add("entregadorId", GlobalVariables.usuario_id);
        param.add("pedidoId", pedidoId);
        new WS(GlobalVariables.url + "/pedidos/entregas/detallePedido", param, result -> {

            loader.clearAnimation();
            loader.setVisibility(View.GONE);


            try {
                JSONObject json = new JSONObject(result);
                String error = json.getString("error");

                if (error.equals("0")) {

                    // Kept as text; updateSeleccionados parses it on every refresh.
                    totalPedidoConDescuento = json.getString("total");
                    String estado = json.getString("estado");

                    // A fresh list on each load, so a reload discards earlier selections and
                    // return counts.
                    items_productos = new ArrayList<>();

                    JSONArray jsonProductos = json.getJSONArray("productos");

                    for (int i = 0; i < jsonProductos.length(); i++) {
                        JSONObject productoJson = jsonProductos.getJSONObject(i);
                        String id = productoJson.getString("id");
                        String nombre = productoJson.getString("nombre");
                        String precio = "$" + productoJson.getString("precio");
                        String imagen = productoJson.getString("imagen");
                        String total_p = productoJson.getString("total");
                        int cantidad_p = Integer.parseInt(productoJson.getString("cantidad"));
                        int cantidad_devolucion_p = 0;

                        productos_pedido_model item = new productos_pedido_model(id, nombre, precio, imagen, total_p, cantidad_p, cantidad_devolucion_p);
                        // Each row's payable amount starts as the server's product total; the
                        // return dialog recomputes it when a return is saved.
                        item.totalFinal = productoJson.getString("total");
                        // Every product starts selected with no returns, so by default the whole
                        // order is delivered.
                        item.setSelected(true);

                        items_productos.add(item);
                    }

                    adapter_productos = new adapter_pedido_productos(items_productos, this, new adapter_pedido_productos.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Opens the return dialog with the row's ordered quantity as text,
                            // which the dialog parses back as the upper limit for returns.
                            alertaDevolucion(position, items_productos.get(position).getIdProductoPedido(), items_productos.get(position).getCantidadPedido() + "");
                        }

                        @Override
                        public void onItemCheck(int position, boolean check) {
                            // Recomputes the counter and totals after a row's check changes.
                            updateSeleccionados();
                        }
                    });

                    recycler_productos.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recycler_productos.setLayoutManager(linearLayoutManager);
                    recycler_productos.setAdapter(adapter_productos);


                    loader.clearAnimation();
                    loader.setVisibility(View.GONE);

                    recycler_productos.setVisibility(View.VISIBLE);
                    layout_detalles.setVisibility(View.VISIBLE);
                    layout_select.setVisibility(View.VISIBLE);
                    ll_entregar_pedido.setVisibility(View.VISIBLE);

                    // Runs only after items_productos and totalPedidoConDescuento are set, since
                    // it reads both.
                    updateSeleccionados();


                    // Header fields are read after the list is shown; a missing key here jumps to
                    // the catch below with the list already visible and the header left as it was.
                    String nombreCliente = json.getString("nombreCliente");
                    String nombreVendedor = json.getString("nombreVendedor");
                    String establecimiento = json.getString("establecimiento");
                    String contacto = json.getString("contacto");
                    String celular = json.getString("telefono");
                    String fecha = json.getString("fecha");

                    tvNombreVendedor.setText("Vendedor: " + nombreVendedor);
                    tvNombreCliente.setText("Cliente: " + nombreCliente);
                    tvEstablecimiento.setText("Establecimiento: " + establecimiento);
                    tvFecha.setText(fecha);
                    tvCelular.setText("Celular: " + celular);
                    tvContacto.setText("Contacto: " + contacto);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, () -> {
            loader.setVisibility(View.GONE);
        }, this);

    }

    /**
     * Recomputes the "n de m Seleccionados" label and both totals. m adds the ordered quantity of
     * every item, n adds ordered minus returned for selected items, the lower total adds
     * totalFinal of selected items, and the upper total is the server's order total. Example: an
     * item of 5 with 2 returned, selected, totalFinal 75.00, and an unselected item of 3 show "3
     * de 8 Seleccionados" and "$ 75.00".
     */
    private void updateSeleccionados() {
        int numItems = 0, numSeleccionados = 0;
        double totalFinalPedido = 0;

        for (int i = 0; i < items_productos.size(); i++) {
            productos_pedido_model item = items_productos.get(i);
            if (item.isSelected()) {
                totalFinalPedido += Double.parseDouble(item.totalFinal);
                numSeleccionados = numSeleccionados + (item.getCantidadPedido() - item.getCantidadDevolucionPedido());
            }
            numItems = numItems + item.getCantidadPedido();
        }

        tv_cantidad_entregado_pedido.setText(numSeleccionados + " de " + numItems + " Seleccionados");
        // These labels use String.format without a locale, so their decimal separator follows the
        // device settings, unlike the values sent to the server.
        tv_total_pedido.setText("$ " + (String.format("%.2f", Double.parseDouble(totalPedidoConDescuento))));
        tv_total_final_pedido.setText("$ " + (String.format("%.2f", totalFinalPedido)));
    }

    @Override
    public void onBackPressed() {

        // Returns to the route fragment and closes this screen, as the back arrow does, but leaves
        // GlobalVariables.regresandoDePedido as it is.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fragment", "ruta");
        startActivity(intent);
        finish();
    }


    //********************************************* DEVOLUCION *****************************************************************************

    public void alertaDevolucion(int position, String id_producto, String cantidad_p) {
        // Builds the return editor for one row. The field starts at the row's current return
        // count, and the minus button, plus button and typed input keep it between 0 and
        // cantidad_p. The row changes only when the save button is pressed; closing the dialog
        // discards the edit.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        View thisView2 = LayoutInflater.from(this).inflate(R.layout.alert_devolucion, viewGroup, false);
        builder2.setCancelable(true);
        builder2.setView(thisView2);
        alertDialog2 = builder2.create();
        alertDialog2.setCancelable(true);
        // A transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton close = thisView2.findViewById(R.id.close_alert_devolucion);
        EditText et_cantidad = thisView2.findViewById(R.id.et_devolucion);
        ImageButton btn_minus_devolucion = thisView2.findViewById(R.id.btn_minus_devolucion);
        ImageButton btn_add_devolucion = thisView2.findViewById(R.id.btn_add_devolucion);
        TextView guardar_cambios_devolucion = thisView2.findViewById(R.id.tv_guardar_cambios_devolucion);
        ProgressBar loading = thisView2.findViewById(R.id.loading_devolucion);


        et_cantidad.setText("" + items_productos.get(position).getCantidadDevolucionPedido());

        // Agrega un TextWatcher al EditText
        et_cantidad.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Limita la cantidad de devolucion a la cantidad del pedido
                String cantidadDevolucionStr = et_cantidad.getText().toString();
                if (cantidadDevolucionStr.isEmpty()) {
                    cantidadDevolucionStr = "0";
                }

                // Setting the capped text calls this method again; that second pass finds the
                // value equal to the limit and changes nothing, so it does not loop. Example: with
                // limit 4, typing 9 rewrites the field to 4.
                int cantidad_devolucion = Integer.parseInt(cantidadDevolucionStr);

                if (cantidad_devolucion > Integer.parseInt(cantidad_p)) {
                    cantidad_devolucion = Integer.parseInt(cantidad_p);
                    et_cantidad.setText("" + cantidad_devolucion);
                }
            }
        });

        btn_minus_devolucion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String cantidadDevolucionStr = et_cantidad.getText().toString();
                if (cantidadDevolucionStr.isEmpty()) {
                    cantidadDevolucionStr = "0";
                }

                int cantidad_devolucion = Integer.parseInt(cantidadDevolucionStr);

                // Decrements only above 0, so the minus button never writes a negative count.
                if (cantidad_devolucion > 0) {
                    cantidad_devolucion--;
                    et_cantidad.setText(String.valueOf(cantidad_devolucion));
                }
            }
        });

        btn_add_devolucion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String cantidadDevolucionStr = et_cantidad.getText().toString();
                if (cantidadDevolucionStr.isEmpty()) {
                    cantidadDevolucionStr = "0";
                }

                int cantidad_devolucion = Integer.parseInt(cantidadDevolucionStr);

                cantidad_devolucion++;

                // Writes the new value only within the limit. Example: limit 3 with the field at 3
                // gives 4, which is rejected, so the field stays at 3.
                if (cantidad_devolucion <= Integer.parseInt(cantidad_p)) {
                    et_cantidad.setText(String.valueOf(cantidad_devolucion));
                }
            }
        });


        guardar_cambios_devolucion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cantidadDevolucionStr = et_cantidad.getText().toString();
                if (cantidadDevolucionStr.isEmpty()) {
                    cantidadDevolucionStr = "0";
                }
                int cantidadDevolucion = Integer.parseInt(cantidadDevolucionStr);

                // The return count goes into the model first; everything below derives from it.
                items_productos.get(position).cantidadDevolucion = cantidadDevolucion;

                int cantidadFinal = items_productos.get(position).cantidad - cantidadDevolucion;

                // The per-unit price is subtotal divided by ordered quantity, so any discount
                // already in the subtotal carries over. Example: subtotal 100.00, cantidad 4,
                // return 1 gives 25 per unit times 3 remaining = "75.00"; a return of 4 gives
                // "0.00".
                double subtotalOriginal = Double.parseDouble(items_productos.get(position).subtotal);
                double cantidadOriginal = items_productos.get(position).cantidad;
                double precioConDescuentoPorUnidad = subtotalOriginal / cantidadOriginal;

                // Locale.US keeps a dot separator so parseDouble in updateSeleccionados and
                // wsEntregarPedido can read the value back.
                items_productos.get(position).totalFinal = String.format(Locale.US, "%.2f", cantidadFinal * precioConDescuentoPorUnidad);

                // Redraws only this row so it shows the new amount.
                adapter_productos.notifyItemChanged(position);

                if (cantidadDevolucion == items_productos.get(position).cantidad) {//si la cantidad de devolucion es el mismo que cantidad total
                    items_productos.get(position).setSelected(false);//se deselecciona
                }

                // Runs after the possible deselection above, so the counter and totals already
                // reflect it.
                updateSeleccionados();

                alertDialog2.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });

        alertDialog2.show();
    }


    //************************************************ ENTREGA NO EFECTIVA *********************************************************************************

    public void alertaEntregaNoEfectiva(String id_pedido, String nombre_estab) {
        // Builds the non-delivery dialog with the establishment text as heading. A reason must be
        // picked from the radio group before the cancel button asks for confirmation, and the
        // free-text field is shown only for the third reason.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
        View thisView3 = LayoutInflater.from(this).inflate(R.layout.alert_entrega_no_efectiva, viewGroup, false);
        builder3.setCancelable(true);
        builder3.setView(thisView3);
        alertDialog3 = builder3.create();
        alertDialog3.setCancelable(true);
        alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton close = thisView3.findViewById(R.id.close_alert_entrega_no_efectiva);
        EditText et_otro_motivo = thisView3.findViewById(R.id.et_otro_motivo_entrega);
        TextView tv_establecimiento_entrega = thisView3.findViewById(R.id.tv_establecimiento_entrega_alert);
        TextView btn_cancelar_entrega = thisView3.findViewById(R.id.tv_cancelar_entrega_alert);
        RadioGroup radio_group = thisView3.findViewById(R.id.radiogroup_entrega_alert);
        // Kept in a field rather than a local because wsCancelarEntrega, which runs after the
        // confirmation, shows this bar.
        loader_entrega = thisView3.findViewById(R.id.loading_entrega_no_efectiva);

        tv_establecimiento_entrega.setText(nombre_estab);
        motivoNoEntrega = 0;

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Each branch clears the detail text, so switching away from the third reason
                // sends an empty motivoDetalle, and switching back to it starts blank.
                switch (i) {
                    case R.id.rb_cerrado_entrega_alert:
                        motivoNoEntrega = 1;
                        et_otro_motivo.setText("");
                        et_otro_motivo.setVisibility(View.GONE);
                        break;

                    case R.id.rb_sin_dinero_entrega_alert:
                        motivoNoEntrega = 2;
                        et_otro_motivo.setText("");
                        et_otro_motivo.setVisibility(View.GONE);
                        break;

                    case R.id.rb_otro_entrega_alert:
                        motivoNoEntrega = 3;
                        et_otro_motivo.setText("");
                        et_otro_motivo.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        btn_cancelar_entrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // motivoNoEntrega is 0 each time the dialog opens. A cancellation is only offered
                // once a reason has been chosen in it.
                if (motivoNoEntrega == 0) {
                    Toast.makeText(Pedido.this, "Seleccione un motivo de no entrega", Toast.LENGTH_LONG).show();
                } else {

                    alerta("Cancelar Entrega",
                            "¿Estás seguro de cancelar esta entrega?",
                            "Cancelar Entrega",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Read at confirmation time, so it is empty unless the third
                                    // reason is still chosen.
                                    String motivoDetalle = et_otro_motivo.getText().toString();

                                    wsCancelarEntrega(motivoNoEntrega, motivoDetalle);
                                }
                            });

                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog3.dismiss();
            }
        });


        alertDialog3.show();
    }

    /**
     * Sends a cancellation with the reason code and detail, listing every product as returned in
     * full with its subtotal, whatever its selection or saved return count. Example: items of 5
     * and 3 give two entries with cantidadDevolucion 5 and 3. On an "error" of "0" it returns to
     * the route fragment; unlike wsEntregarPedido it sets no GlobalVariables fields.
     */
    public void wsCancelarEntrega(int motivo, String motivoDetalle) {

        JSONArray jsonDevoluciones = new JSONArray();

        try {

            for (int i = 0; i < items_productos.size(); i++) {
                productos_pedido_model item = items_productos.get(i);

                String productoId = item.id;
                String total = item.subtotal;

                JSONObject jsonDevolucion = new JSONObject();
                jsonDevolucion.put("productoId", productoId);
                jsonDevolucion.put("cantidadDevolucion", item.cantidad);
                jsonDevolucion.put("total", total);
                jsonDevoluciones.put(jsonDevolucion);
            }


            // Shows the progress bar of the non-delivery dialog built earlier, which stays open
            // during the request.
            loader_entrega.setVisibility(View.VISIBLE);

            WS.Param param = new WS.Param();

            param.add("distribuidoraId", GlobalVariables.distribuidoraId);
            param.add("entregadorId", GlobalVariables.usuario_id);
            param.add("pedidoId", pedidoId);
            param.add("motivo", "" + motivo);
            param.add("motivoDetalle", motivoDetalle);
            param.add("itemsDevolucion", jsonDevoluciones.toString());


            new WS(GlobalVariables.url + "pedidos/cancelarEntrega", param, new WS.OnResult() {
                @Override
                public void OnResult(String result) {

                    loader_entrega.setVisibility(View.GONE);

                    try {
                        JSONObject json = new JSONObject(result);
                        String error = json.getString("error");

                        // Same success rule as the delivery request: only "0" leaves the screen;
                        // any other value keeps both dialogs open.
                        if (error.equals("0")) {
                            Toast.makeText(Pedido.this, "¡Pedido cancelado correctamente!", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(Pedido.this, MainActivity.class);
                            intent.putExtra("fragment", "ruta");
                            startActivity(intent);
                            finish();

                        } else {
                            Toast.makeText(Pedido.this, "Hubo un error al cancelar la entrega, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Pedido.this, "Hubo un error al cancelar la entrega, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new WS.OnError() {
                @Override
                public void OnError() {
                    loader_entrega.setVisibility(View.GONE);
                    Toast.makeText(Pedido.this, "Hubo un error al cancelar la entrega, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                }
            }, this);

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Hubo un error al cancelar la entrega, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
        }

    }

    //****************************************************************************************************************************

    public void alerta(String titulo, String mensaje, String boton, View.OnClickListener evento) {
        // Shows a confirmation dialog with the given title and message. A non-empty button label
        // shows the accept button wired to evento; an empty label hides it. The dialog goes into
        // alertDialog, replacing any earlier one, and dismissal is left to evento or the close
        // button.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View thisView = LayoutInflater.from(this).inflate(R.layout.alert_dialog, viewGroup, false);
        builder.setCancelable(true);
        builder.setView(thisView);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_titulo = thisView.findViewById(R.id.tv_title_alertdialog);
        ImageButton close = thisView.findViewById(R.id.close_alertdialog);
        TextView tv_message = thisView.findViewById(R.id.tv_message_alertdialog);
        Button guardar = thisView.findViewById(R.id.btn_aceptar_alertdialog);
        // Stored so the delivery confirmation can disable it; the cancellation confirmation also
        // overwrites this field.
        buttonEntregar = guardar;

        tv_titulo.setText(titulo);
        tv_message.setText(mensaje);
        if (!boton.isEmpty()) {
            guardar.setText(boton);
            guardar.setOnClickListener(evento);
            guardar.setVisibility(View.VISIBLE);
        } else {
            guardar.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Each open dialog is dismissed and its field cleared, so no dialog window stays attached
        // once the activity is no longer visible; onPause has usually done this already, leaving
        // these fields null.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON STOP", "on stop");
        }
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
            alertDialog2 = null;
            Log.d("DIALOG ON STOP", "on stop");
        }
        if (alertDialog3 != null) {
            alertDialog3.dismiss();
            alertDialog3 = null;
            Log.d("DIALOG ON STOP", "on stop");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the dismissal on destroy, covering any dialog created after the last stop.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON DESTROY", "on destroy");
        }
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
            alertDialog2 = null;
            Log.d("DIALOG ON DESTROY", "on destroy");
        }
        if (alertDialog3 != null) {
            alertDialog3.dismiss();
            alertDialog3 = null;
            Log.d("DIALOG ON DESTROY", "on destroy");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing closes every open dialog, so an unsaved return edit or a chosen reason is lost
        // when the screen goes to the background.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON PAUSE", "on pause");
        }
        if (alertDialog2 != null) {
            alertDialog2.dismiss();
            alertDialog2 = null;
            Log.d("DIALOG ON PAUSE", "on pause");
        }
        if (alertDialog3 != null) {
            alertDialog3.dismiss();
            alertDialog3 = null;
            Log.d("DIALOG ON PAUSE", "on pause");
        }
    }
}
