/*
 * Process-wide static state for the delivery app: the server base addresses, the signed-in user's
 * id, names and distributor, and flags that screens use to pass route and order progress to each
 * other. The fields are plain mutable statics with empty-string or -1/false/null defaults, so any
 * screen reads whatever was last written.
 */
package com.alvavan.entregas;

import android.app.Application;

import com.alvavan.entregas.models.ruta_model;

import java.util.ArrayList;

public class GlobalVariables extends Application {

    /**
     * Base address that screens append endpoint paths to, for example HomeFragment adds
     * "dashboard/entregas/estadisticas" for its statistics request.
     */
    public static String url = "https://deliveries.example/api/";
    public static String url_imagenes = "https://deliveries.example/api/files/";
    /** Routes API address that RutaFragment.GetRoute posts to; a run points it at this machine. */
    public static String url_rutas = "https://routes.googleapis.com/directions/v2:computeRoutes";

    /**
     * Sent as "entregadorId" and distribuidoraId as "distribuidoraId" by HomeFragment's statistics
     * request.
     */
    public static String usuario_id = "";
    public static String  distribuidoraNombre = "";
    public static String  distribuidoraId= "";

    public static String username = "";
    public static String nombres = "";
    public static String apellidos = "";


    public static int ultimaPosicionRuta = -1;
    /**
     * HomeFragment.onResume treats true, together with a non-empty ultimoPedidoModificado, as a
     * finished order and adds one to today's counters.
     */
    public static boolean regresandoDePedido = false;
    public static String ultimoPedidoModificado = "";

    public static String totalPedidoEntregado = "";

    public static ArrayList<ruta_model> datosRutaGuardados = null;
    public static String numEntregasGuardado = "";

}
