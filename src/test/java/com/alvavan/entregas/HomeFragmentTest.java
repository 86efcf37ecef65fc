/*
 * Drives HomeFragment, the screen MainActivity shows when its intent has no extra, for the user
 * that AppTest signs in. The tests check the name, route and counters taken from the backend, the
 * today, week and month tabs, and the route shortcut. They also check the error panel and its
 * retry, a late answer after the screen is gone, and how the day counters kept in the "HomeStats"
 * preferences combine with the server's.
 */
package com.alvavan.entregas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The Home dashboard in the real shell, for user 7 (5 orders today, 1 delivered with a return). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTest {


    private MainActivity main;

    /**
     * Each call builds a new activity and waits until the loader hides, which happens after a
     * failed load too, as the error test relies on.
     */
    private HomeFragment home() {
        main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        HomeFragment home = (HomeFragment) main.getCurrentFragment();
        waitFor(() -> home.loader_home.getVisibility() == View.GONE);
        return home;
    }

    private static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    private static void assertCounters(HomeFragment home, int entregados, int efectivas, int devoluciones) {
        assertEquals("Pedidos Entregados: " + entregados, text(home.tv_tiendas_visitadas));
        assertEquals("Entregas Efectivas: " + efectivas, text(home.tv_ventas_efectivas));
        assertEquals("Devoluciones: " + devoluciones, text(home.tv_monto_de_venta));
    }

    /**
     * The progress bar's tint marks the band that the day's percentage falls in.
     */
    private static int band(HomeFragment home) {
        return home.progressbar_meta.getProgressTintList().getDefaultColor();
    }

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void dashboardShowsRouteAndTabsAndOpensTheRoute() {
        HomeFragment home = home();
        assertEquals(View.VISIBLE, home.cl_home.getVisibility());
        assertEquals("Juan Pérez", text(home.tv_nombre));
        assertEquals("Distribuidora Alvavan", text(home.tv_distribuidora));
        assertEquals(View.VISIBLE, home.ll_ruta.getVisibility());
        assertEquals("Ruta Norte - Centro", text(home.tv_nombre_ruta));
        assertEquals("5 Pedidos", text(home.tv_pedidos_ruta));
        assertCounters(home, 1, 1, 1);
        // 1 delivered of 5 orders is 20 %.
        assertEquals(20, home.progressbar_meta.getProgress());
        assertEquals("Llevas: 1", text(home.tv_progressbar));
        assertEquals("De: 5", text(home.tv_monto_meta));

        home.tv_semana.performClick();
        assertCounters(home, 4, 3, 3);
        // The week tab hides the bar and going back to today shows it again.
        assertEquals(View.GONE, home.progressbar_meta.getVisibility());
        home.tv_mes.performClick();
        assertCounters(home, 6, 4, 4);
        home.tv_hoy.performClick();
        assertCounters(home, 1, 1, 1);
        assertEquals(View.VISIBLE, home.progressbar_meta.getVisibility());

        // Both the start button and the route card open MainActivity on the "ruta" fragment for
        // route 12 and finish the current one.
        for (View open : new View[]{home.tv_iniciar_ruta, home.ll_ruta}) {
            open.performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("ruta", next.getStringExtra("fragment"));
            assertEquals("12", next.getStringExtra("rutaId"));
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void failedLoadShowsTheErrorPanelAndItsRetryLoadsAgain() throws IOException {
        // The socket is closed before the load, so requests go to a port that was just released.
        try (ServerSocket closed = new ServerSocket(0)) {
            GlobalVariables.url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        HomeFragment home = home();
        assertEquals(View.VISIBLE, home.ll_error_home.getVisibility());
        assertEquals(View.GONE, home.cl_home.getVisibility());
        // A failed load keeps no route id.
        assertNull(home.rutaHoyId);

        GlobalVariables.url = backend.url();
        main.findViewById(R.id.intentar_de_nuevo_home).performClick();
        // Retry hides the panel at once, before its answer arrives.
        assertEquals(View.GONE, home.ll_error_home.getVisibility());
        waitFor(() -> home.loader_home.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, home.cl_home.getVisibility());
        assertEquals("Ruta Norte - Centro", text(home.tv_nombre_ruta));
        assertEquals("12", home.rutaHoyId);

        // The screen is left while the request is pending: its late answer does not crash.
        PausedExecutorService held = new PausedExecutorService();
        // AsyncTask work now waits in held until runAll, so the activity can be destroyed first.
        ShadowPausedAsyncTask.overrideExecutor(held);
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        HomeFragment gone = (HomeFragment) left.get().getCurrentFragment();
        left.pause().stop().destroy();
        // The answer then reaches a destroyed screen; the test only needs this not to crash and
        // the loader to end hidden.
        held.runAll();
        waitFor(() -> gone.loader_home.getVisibility() == View.GONE);
    }

    private static SharedPreferences stats() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HomeStats", Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    @Test
    public void dayCountersKeepTheLargerValueResetOnANewDayAndPickTheBand() {
        // Yesterday's counters start again: the server's 1 of 5 (20 %) shows, in the red band.
        stats().edit().putString("fecha", "2000-01-01").putInt("hoyTiendasVisitadas", 9)
                .putInt("hoyVentasEfectivizadas", 9).commit();
        // A stored date that is not today discards the stored 9s, so the server's 1 of 5 shows,
        // and 20 % falls in the red band.
        HomeFragment home = home();
        assertCounters(home, 1, 1, 1);
        assertEquals(color(R.color.estado_red), band(home));
        // The stored date and counter are rewritten with today's values.
        assertEquals(today(), stats().getString("fecha", ""));
        assertEquals(1, stats().getInt("hoyVentasEfectivizadas", -1));

        // Today's kept 4 beats the server's 1: 4 of 5 is 80 %, still the yellow band.
        stats().edit().putInt("hoyTiendasVisitadas", 4).putInt("hoyVentasEfectivizadas", 4).commit();
        // With today's date stored, the kept 4 wins over the server's 1 while returns stay at the
        // server's 1; 4 of 5 is 80 %.
        home = home();
        assertCounters(home, 4, 4, 1);
        assertEquals(80, home.progressbar_meta.getProgress());
        assertEquals(color(R.color.estado_yellow), band(home));
        // The larger kept value is left as it was.
        assertEquals(4, stats().getInt("hoyTiendasVisitadas", -1));
    }
}
