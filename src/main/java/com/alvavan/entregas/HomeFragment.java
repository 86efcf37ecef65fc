/*
 * Shows the deliverer's dashboard: name, date and distributor, today's route card, and delivered,
 * effective and returned counts under today, week and month tabs. onResume first loads today's
 * counters from SharedPreferences, then either only refreshes the on-screen figures or, on the
 * first resume or after returning from an order, raises the counters and calls getDatos. The
 * server reply fills the per-period fields, keeps the larger of the local and server counts for
 * today, saves them and clicks the today tab to render. The route card and its start link reopen
 * MainActivity on the route screen with the current route id.
 */
package com.alvavan.entregas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {


    /**
     * rutaNumPedidos is the string "0" while the server sends no route, and progress is skipped
     * while it is "0". rutaHoyId is null when there is no route today, and it is passed as the
     * "rutaId" extra unchanged.
     */
    String rutaHoyId, rutaNumPedidos = "0";
    TextView tv_nombre, tv_fecha, tv_distribuidora,  tv_mes, tv_semana, tv_hoy;
    TextView tv_nombre_ruta, tv_pedidos_ruta, tv_iniciar_ruta, tv_meta_title;
    TextView tv_tiendas_visitadas,tv_ventas_efectivas,tv_monto_de_venta, tv_monto_meta;
    LinearLayout ll_ruta;
    View view;
    LottieAnimationView loader_home;
    ConstraintLayout cl_home;
    LinearLayout ll_error_home;
    TextView intenta_de_nuevo;
    ProgressBar progressbar_meta;
    TextView tv_progressbar;
    /**
     * Becomes true in onResume as soon as the first request starts; while it is true and no order
     * was just finished, a resume only redraws figures.
     */
    boolean datosYaCargados = false;

    // Variables para guardar los datos de cada período
    int hoyTiendasVisitadas = 0, hoyVentasEfectivizadas = 0, hoyDevoluciones = 0;
    int hoyMeta = 0, hoyMetaAlcanzadaPorcentaje = 0;
    /**
     * Week and month counters are overwritten by each server reply and are shown only by their own
     * tabs.
     */
    int semanaTiendasVisitadas = 0, semanaVentasEfectivizadas = 0, semanaDevoluciones = 0;
    int semanaMeta = 0, semanaMetaAlcanzadaPorcentaje = 0;
    int mesTiendasVisitadas = 0, mesVentasEfectivizadas = 0, mesDevoluciones = 0;
    int mesMeta = 0, mesMetaAlcanzadaPorcentaje = 0;

    /**
     * Binds every view, shows the content at once with the header taken from GlobalVariables and
     * wires the tab, route and retry clicks; the counters stay at zero until onResume loads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);

        progressbar_meta = view.findViewById(R.id.progressbar_meta);
        tv_progressbar = view.findViewById(R.id.tv_progressbar);
        cl_home = view.findViewById(R.id.cl_home);
        loader_home = view.findViewById(R.id.loader_home);
        ll_error_home = view.findViewById(R.id.ll_error_home);
        intenta_de_nuevo = view.findViewById(R.id.intentar_de_nuevo_home);
        tv_nombre = view.findViewById(R.id.tv_nombre_entregador);
        tv_fecha = view.findViewById(R.id.tv_fecha);
        tv_distribuidora = view.findViewById(R.id.tv_distribuidor_home);
        tv_nombre_ruta = view.findViewById(R.id.tv_nombre_ruta_home);
        tv_pedidos_ruta = view.findViewById(R.id.tv_pedidos_ruta_home);
        tv_iniciar_ruta = view.findViewById(R.id.tv_iniciar_ruta_home);
        tv_hoy = view.findViewById(R.id.tv_hoy);
        tv_semana = view.findViewById(R.id.tv_semana);
        tv_mes = view.findViewById(R.id.tv_mes);
        tv_tiendas_visitadas = view.findViewById(R.id.tv_tiendas_visitadas);
        tv_ventas_efectivas = view.findViewById(R.id.tv_ventas_efectivas);
        tv_monto_de_venta = view.findViewById(R.id.tv_monto_de_venta);
        tv_meta_title = view.findViewById(R.id.tv_meta_title);
        tv_monto_meta = view.findViewById(R.id.tv_meta);
        ll_ruta = view.findViewById(R.id.ll_ruta_home);


        // Hidden here because getDatos shows the loader again only while a request is pending.
        loader_home.setVisibility(View.GONE);
        loader_home.clearAnimation();
        cl_home.setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        // Day, full Spanish month name and four-digit year, independent of the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("es", "ES"));
        String fechaActual = dateFormat.format(calendar.getTime());

        tv_nombre.setText(GlobalVariables.nombres + " " + GlobalVariables.apellidos);
        tv_fecha.setText(fechaActual);
        tv_distribuidora.setText(GlobalVariables.distribuidoraNombre);

        // The host activity is finished after starting the route screen, so it is not left behind
        // on the back stack.
        tv_iniciar_ruta.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("fragment", "ruta");
            intent.putExtra("rutaId", rutaHoyId);
            startActivity(intent);
            getActivity().finish();
        });

        // Same navigation as the start link, after switching the card to its pressed background.
        ll_ruta.setOnClickListener(v -> {
            ll_ruta.setBackgroundResource(R.drawable.shape_gradient2_onclick);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("fragment", "ruta");
            intent.putExtra("rutaId", rutaHoyId);
            startActivity(intent);
            getActivity().finish();
        });

        // Today is the only tab that shows the goal bar. Progress is effective deliveries over the
        // route's order count as a truncated percentage, for example 7 of 9 gives 0.777 × 100,
        // stored as 77.
        tv_hoy.setOnClickListener(v -> {
            tv_hoy.setBackgroundResource(R.drawable.shape_primary);
            tv_semana.setBackgroundResource(R.drawable.shape_gray);
            tv_mes.setBackgroundResource(R.drawable.shape_gray);

            tv_tiendas_visitadas.setText("Pedidos Entregados: " + hoyTiendasVisitadas);
            tv_ventas_efectivas.setText("Entregas Efectivas: " + hoyVentasEfectivizadas);
            tv_monto_de_venta.setText("Devoluciones: " + hoyDevoluciones);


            tv_meta_title.setText("Entregas de Hoy");
            int progresoRuta = 0;
            // rutaNumPedidos must hold an integer string here, because parseInt turns anything
            // else into an exception.
            if(!rutaNumPedidos.equals("0"))
                progresoRuta = (int)((hoyVentasEfectivizadas/(double)Integer.parseInt(rutaNumPedidos))*100);
            progressbar_meta.setProgress(progresoRuta);

            // Thresholds are strict: 77 and exactly 80 both fall to yellow, 61 to 80 are yellow,
            // and 20 or less is red.
            if(progresoRuta > 80)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_green)));
            else if(progresoRuta > 60)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_yellow)));
            else if(progresoRuta > 40)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_orange)));
            else if(progresoRuta > 20)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_orange2)));
            else
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_red)));


            // The bar's target text is the route's order count, not the hoyMeta value read from
            // the server.
            tv_progressbar.setText("Llevas: " + hoyVentasEfectivizadas);
            tv_monto_meta.setText("De: " + rutaNumPedidos);

            tv_meta_title.setVisibility(View.VISIBLE);
            progressbar_meta.setVisibility(View.VISIBLE);
            tv_progressbar.setVisibility(View.VISIBLE);
            tv_monto_meta.setVisibility(View.VISIBLE);
        });

        // Hiding the goal bar also marks that today is not selected, which
        // actualizarUIConEstadisticas checks before it writes today's figures.
        tv_semana.setOnClickListener(v -> {
            tv_hoy.setBackgroundResource(R.drawable.shape_gray);
            tv_semana.setBackgroundResource(R.drawable.shape_primary);
            tv_mes.setBackgroundResource(R.drawable.shape_gray);

            tv_tiendas_visitadas.setText("Pedidos Entregados: " + semanaTiendasVisitadas);
            tv_ventas_efectivas.setText("Entregas Efectivas: " + semanaVentasEfectivizadas);
            tv_monto_de_venta.setText("Devoluciones: " + semanaDevoluciones);

            tv_meta_title.setVisibility(View.GONE);
            progressbar_meta.setVisibility(View.GONE);
            tv_progressbar.setVisibility(View.GONE);
            tv_monto_meta.setVisibility(View.GONE);
        });

        tv_mes.setOnClickListener(v -> {
            tv_hoy.setBackgroundResource(R.drawable.shape_gray);
            tv_semana.setBackgroundResource(R.drawable.shape_gray);
            tv_mes.setBackgroundResource(R.drawable.shape_primary);

            tv_tiendas_visitadas.setText("Pedidos Entregados: " + mesTiendasVisitadas);
            tv_ventas_efectivas.setText("Entregas Efectivas: " + mesVentasEfectivizadas);
            tv_monto_de_venta.setText("Devoluciones: " + mesDevoluciones);

            tv_meta_title.setVisibility(View.GONE);
            progressbar_meta.setVisibility(View.GONE);
            tv_progressbar.setVisibility(View.GONE);
            tv_monto_meta.setVisibility(View.GONE);
        });

        // The retry link reruns the whole request, including the loader and the hidden route card.
        intenta_de_nuevo.setOnClickListener(v -> {
            getDatos();
        });

        return view;
    }

    /**
     * Hides the error panel, route card and content and shows the loader, then sends the user and
     * distributor ids to the statistics endpoint with one callback for a reply and one for a
     * failure.
     */
    private void getDatos(){
        ll_error_home.setVisibility(View.GONE);
        // The card stays hidden unless the reply holds a rutaHoy object, so a day without a route
        // never shows it.
        ll_ruta.setVisibility(View.GONE);
        loader_home.setVisibility(View.VISIBLE);
        loader_home.playAnimation();
        cl_home.setVisibility(View.GONE);

        WS.Param param = new WS.Param();
        param.add("entregadorId", GlobalVariables.usuario_id);
        param.add("distribuidoraId", GlobalVariables.distribuidoraId);

        // The reply callback restores the content view before parsing, so the parse-failure branch
        // must hide it again.
        new WS(GlobalVariables.url+"dashboard/entregas/estadisticas", param, new WS.OnResult() {
            @Override
            public void OnResult(String result) {
                loader_home.setVisibility(View.GONE);
                loader_home.clearAnimation();
                cl_home.setVisibility(View.VISIBLE);

                try {
                    JSONObject json = new JSONObject(result);
                    // optJSONObject yields null when the key is absent or not an object, which
                    // takes the no-route branch.
                    JSONObject ruta = json.optJSONObject("rutaHoy");

                    if(ruta != null) {
                        String rutaId = ruta.getString("id");
                        String rutaNombre = ruta.getString("nombre");
                        // Kept as a string, because it is compared with "0" and parsed only when
                        // progress is drawn.
                        rutaNumPedidos = ruta.getString("numPedidos");

                        tv_nombre_ruta.setText(rutaNombre);
                        tv_pedidos_ruta.setText(rutaNumPedidos + " Pedidos");
                        ll_ruta.setVisibility(View.VISIBLE);
                        rutaHoyId = rutaId;
                    } else {
                        rutaHoyId = null;
                        rutaNumPedidos = "0";
                    }

                    // Recibir datos por períodos del servidor
                    int serverTiendasVisitadas = json.getInt("hoyTiendasVisitadas");
                    // Any missing or non-integer key throws into the catch below, and the fields
                    // already assigned before that key keep their new values.
                    int serverVentasEfectivizadas = json.getInt("hoyVentasEfectivizadas");

                    // Mantener el máximo entre los datos locales y del servidor
                    hoyTiendasVisitadas = Math.max(hoyTiendasVisitadas, serverTiendasVisitadas);
                    // For example, a local count of 5 from finished orders against a server count
                    // of 3 stays 5, while a server count of 6 replaces it.
                    hoyVentasEfectivizadas = Math.max(hoyVentasEfectivizadas, serverVentasEfectivizadas);

                    // Returns and all week and month figures come straight from the server and
                    // have no local counter.
                    hoyDevoluciones = json.getInt("hoyDevoluciones");

                    hoyMeta = json.getInt("hoyMeta");
                    hoyMetaAlcanzadaPorcentaje = json.getInt("hoyMetaAlcanzadaPorcentaje");

                    semanaTiendasVisitadas = json.getInt("semanaTiendasVisitadas");
                    semanaVentasEfectivizadas = json.getInt("semanaVentasEfectivizadas");

                    semanaDevoluciones = json.getInt("semanaDevoluciones");

                    semanaMeta = json.getInt("semanaMeta");
                    semanaMetaAlcanzadaPorcentaje = json.getInt("semanaMetaAlcanzadaPorcentaje");

                    mesTiendasVisitadas = json.getInt("mesTiendasVisitadas");
                    mesVentasEfectivizadas = json.getInt("mesVentasEfectivizadas");

                    mesDevoluciones = json.getInt("mesDevoluciones");

                    mesMeta = json.getInt("mesMeta");
                    mesMetaAlcanzadaPorcentaje = json.getInt("mesMetaAlcanzadaPorcentaje");

                    // Left while the request was pending, the fragment has no context to save to
                    // or to colour the bar with.
                    if (getContext() == null) return;

                    // Guardar los datos actualizados
                    guardarContadoresLocales();

                    // Mostrar la vista de hoy
                    tv_hoy.callOnClick();

                } catch (JSONException e) {
                    // The route id is cleared so the start links carry null, and the error panel
                    // replaces the content that was shown before parsing.
                    e.printStackTrace();
                    rutaHoyId = null;
                    ll_error_home.setVisibility(View.VISIBLE);
                    cl_home.setVisibility(View.GONE);
                }
            }

        }, new WS.OnError() {
            @Override
            public void OnError() {
                // A failed request leads to the same error panel as a bad reply, and the counters
                // keep their current values.
                rutaHoyId = null;
                loader_home.setVisibility(View.GONE);
                loader_home.clearAnimation();
                ll_error_home.setVisibility(View.VISIBLE);
                cl_home.setVisibility(View.GONE);
                Log.d("ERROR home","onError dashboard datos");
            }
        }, getContext());
    }

    // Método para cargar contadores locales guardados - Por defecto 0 cada día
    private void cargarContadoresLocales() {
        // The "HomeStats" store holds a yyyy-MM-dd date and today's two counts. A different date,
        // including the empty default on first use, resets both counts to 0 in the store and in
        // memory; the same date keeps the larger of the stored and in-memory values. getContext()
        // must not be null here.
        SharedPreferences prefs = getContext().getSharedPreferences("HomeStats", android.content.Context.MODE_PRIVATE);

        // Obtener la fecha actual para validar si es un nuevo día
        String fechaHoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        String fechaGuardada = prefs.getString("fecha", "");

        // Si es un nuevo día, establecer contadores en 0
        if (!fechaHoy.equals(fechaGuardada)) {
            // Resetear contadores para nuevo día
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("fecha", fechaHoy);
            editor.putInt("hoyTiendasVisitadas", 0);
            editor.putInt("hoyVentasEfectivizadas", 0);
            editor.apply();

            hoyTiendasVisitadas = 0;
            hoyVentasEfectivizadas = 0;
        } else {
            // Cargar contadores guardados del mismo día
            hoyTiendasVisitadas = Math.max(hoyTiendasVisitadas, prefs.getInt("hoyTiendasVisitadas", 0));
            // The max keeps a count raised in memory but not yet saved from being lowered by an
            // older stored value.
            hoyVentasEfectivizadas = Math.max(hoyVentasEfectivizadas, prefs.getInt("hoyVentasEfectivizadas", 0));
        }
    }

    // Método para guardar contadores locales
    private void guardarContadoresLocales() {
        // Writes today's date with the counts, so a load later the same day keeps them and a load
        // on another day resets them. apply() writes in the background.
        SharedPreferences prefs = getContext().getSharedPreferences("HomeStats", android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Guardar fecha actual
        String fechaHoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        editor.putString("fecha", fechaHoy);

        // Guardar contadores
        editor.putInt("hoyTiendasVisitadas", hoyTiendasVisitadas);
        editor.putInt("hoyVentasEfectivizadas", hoyVentasEfectivizadas);
        editor.apply();
    }

    // Método para actualizar la UI sin hacer petición al servidor
    private void actualizarUIConEstadisticas() {
        // The week and month tabs hide the goal bar and keep their own counters.
        if (progressbar_meta.getVisibility() != View.VISIBLE) return;
        // Mostrar estadísticas actuales en interfaz
        tv_tiendas_visitadas.setText("Pedidos Entregados: " + hoyTiendasVisitadas);
        // Repeats the today tab's rendering from memory, without a request; the early return above
        // limits it to when the goal bar is showing.
        tv_ventas_efectivas.setText("Entregas Efectivas: " + hoyVentasEfectivizadas);
        tv_monto_de_venta.setText("Devoluciones: " + hoyDevoluciones);

        // Actualizar progress bar con estadísticas locales
        if (tv_hoy.getBackground() != null) {
            tv_meta_title.setText("Entregas de Hoy");
            int progresoRuta = 0;
            // Same formula and the same colour thresholds as the today tab click.
            if(!rutaNumPedidos.equals("0"))
                progresoRuta = (int)((hoyVentasEfectivizadas/(double)Integer.parseInt(rutaNumPedidos))*100);
            progressbar_meta.setProgress(progresoRuta);

            if(progresoRuta > 80)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_green)));
            else if(progresoRuta > 60)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_yellow)));
            else if(progresoRuta > 40)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_orange)));
            else if(progresoRuta > 20)
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_orange2)));
            else
                progressbar_meta.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.estado_red)));

            // Only the texts change; visibility is left as the today tab set it.
            tv_progressbar.setText("Llevas: " + hoyVentasEfectivizadas);
            tv_monto_meta.setText("De: " + rutaNumPedidos);
        }
    }



    /**
     * Local counters are loaded first so that the increment below and the later server max build
     * on the stored values.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Cargar contadores locales al volver al fragment
        cargarContadoresLocales();

        // A first resume, or a return from an order, takes the else branch and calls the server;
        // any other resume only redraws.
        if(datosYaCargados && !GlobalVariables.regresandoDePedido) {
            // Si los datos ya están cargados y no venimos del pedido, solo actualizar UI
            actualizarUIConEstadisticas();
        } else {
            // Si venimos del pedido, incrementar contadores locales
            if (GlobalVariables.regresandoDePedido && !GlobalVariables.ultimoPedidoModificado.isEmpty()) {
                // Incrementar contadores después de completar un pedido
                hoyTiendasVisitadas++;
                // Both today counters go up by one and are saved before the request, for example
                // stored 4 with server 4 gives 5, and the reply's max keeps 5.
                hoyVentasEfectivizadas++;

                // Guardar los contadores actualizados
                guardarContadoresLocales();

                // Actualizar UI con nuevos totales
                actualizarUIConEstadisticas();
            }

            // Cargar datos completos desde el servidor
            getDatos();
            // This is set as soon as the request starts, not on success. A failed load is only
            // retried from the error panel's link or on a resume that comes back from an order.
            datosYaCargados = true;
        }
    }

}
