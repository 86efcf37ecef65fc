/*
 * Drives the app's start flow under Robolectric: Splash routing by saved session, Login checks and
 * server answers, and the MainActivity drawer shell with its back stack and logout. Helpers build
 * each activity, type credentials and click, find drawer rows by their text, and idle the main
 * looper so posted work and fragment transactions finish before anything is asserted. Tests share
 * the default SharedPreferences and the static GlobalVariables fields, so a test blanks the fields
 * it checks before acting, to show that the code under test wrote them.
 */
package com.alvavan.entregas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

/** Splash, Login and the MainActivity shell, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginShellTest extends AppTest {


    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The screen Splash opens once its 2.6 s have passed (and not before). */
    private static String splashOpens() {
        // The clock is read before setup so the wait is measured from creation: if setup itself
        // advanced the clock 100 ms, the idle below runs 2499 ms, ending exactly 1 ms short of 2.6
        // s.
        long created = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2599 - SystemClock.uptimeMillis()));
        // Peek does not consume the started intent, so the later getNextStartedActivity still
        // finds it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginWithoutSessionAndRestoresASavedOne() {
        assertEquals(Login.class.getName(), splashOpens());

        prefs().edit().putString("usuario_id", "8").putString("username", "mlopez").putString("nombres", "María")
                .putString("apellidos", "López").putString("distribuidoraNombre", "D").putString("distribuidoraId", "3").commit();
        // Cleared so the next assertions prove Splash reloaded the value from preferences rather
        // than keeping one from an earlier test.
        GlobalVariables.usuario_id = "";
        assertEquals(MainActivity.class.getName(), splashOpens());
        assertEquals("8", GlobalVariables.usuario_id);
        assertEquals("mlopez", GlobalVariables.username);
        assertEquals("María", GlobalVariables.nombres);
        assertEquals("López", GlobalVariables.apellidos);
        assertEquals("D", GlobalVariables.distribuidoraNombre);
        assertEquals("3", GlobalVariables.distribuidoraId);
    }

    private static Login login(String user, String clave) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        enter(login, user, clave);
        return login;
    }

    private static void enter(Login login, String user, String clave) {
        login.et_user.setText(user);
        login.et_clave.setText(clave);
        login.btn_login.performClick();
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() {
        GlobalVariables.usuario_id = GlobalVariables.username = GlobalVariables.nombres = GlobalVariables.distribuidoraId = "";
        Login login = login("jperez", "entregas123");
        // The spinner shows right after the click, before any answer, so the request runs without
        // blocking the click.
        assertEquals(View.VISIBLE, login.loading.getVisibility());
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Comparing the whole map means the session holds exactly these six keys and nothing else.
        assertEquals(Map.of("usuario_id", "7", "username", "jperez", "nombres", "Juan", "apellidos", "Pérez",
                "distribuidoraNombre", "Distribuidora Alvavan", "distribuidoraId", "3"), prefs().getAll());
        assertEquals("7", GlobalVariables.usuario_id);
        assertEquals("jperez", GlobalVariables.username);
        assertEquals("Juan", GlobalVariables.nombres);
        assertEquals("3", GlobalVariables.distribuidoraId);
    }

    @Test
    public void emptyFieldsWarnAndSendNothing() {
        Login login = login("", "entregas123");
        assertEquals(View.VISIBLE, login.user_warning.getVisibility());
        assertEquals("Ingresa tu usuario", login.user_warning.getText().toString());
        assertEquals(View.GONE, login.clave_warning.getVisibility());
        // The toast repeats the field's warning text.
        assertEquals("Ingresa tu usuario", ShadowToast.getTextOfLatestToast());

        // Reusing the same activity checks that the user warning from the first attempt is hidden
        // again.
        enter(login, "jperez", "");
        assertEquals(View.GONE, login.user_warning.getVisibility());
        assertEquals(View.VISIBLE, login.clave_warning.getVisibility());
        assertEquals("Ingresa tu contraseña", login.clave_warning.getText().toString());
        assertEquals(View.GONE, login.loading.getVisibility());
        assertNull(shadowOf(login).peekNextStartedActivity());
        // No session was written for a rejected attempt.
        assertEquals("", prefs().getString("usuario_id", ""));
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message sits in the dialog's own layout, found by id.
        return ((TextView) dialog.findViewById(R.id.tv_message_alertdialog)).getText().toString();
    }

    @Test
    public void wrongPasswordUnknownUserAndNoBackendAreReported() throws IOException {
        Login login = login("jperez", "mala");
        waitFor(() -> login.clave_warning.getVisibility() == View.VISIBLE);
        assertEquals("La contraseña es incorrecta", login.clave_warning.getText().toString());
        // The dialog text differs in case from the field warning, so both are checked separately.
        assertEquals("La Contraseña es incorrecta", dialogMessage());
        assertEquals(View.GONE, login.loading.getVisibility());

        enter(login, "nadie", "entregas123");
        waitFor(() -> login.user_warning.getVisibility() == View.VISIBLE);
        assertEquals("El usuario es incorrecto", login.user_warning.getText().toString());
        assertEquals(View.GONE, login.clave_warning.getVisibility());
        assertEquals("Usuario Incorrecto", dialogMessage());

        // Port 0 lets the system choose a free port; closing the socket at the end of the block
        // leaves that port with nothing listening, so the login request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            GlobalVariables.url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        enter(login, "jperez", "entregas123");
        // With no activity change or warning to wait on, the spinner hiding marks the end of the
        // failed request.
        waitFor(() -> login.loading.getVisibility() == View.GONE);
        assertEquals("Comprueba tu Conexión a Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", prefs().getString("usuario_id", ""));
    }

    private static MainActivity main(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work posted during setup, such as fragment commits, before the caller inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Clicks the drawer row showing the title, as a finger would. */
    private static void drawer(MainActivity main, String title) {
        // A missing title makes find return null, and the loop below then fails with a
        // NullPointerException.
        View row = find(main.navigationView, title);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth first, in child order, so the first matching view wins; contentEquals compares
        // with any CharSequence the view holds.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertShows(MainActivity main, Class<? extends Fragment> fragment, int item) {
        assertEquals(fragment, main.getCurrentFragment().getClass());
        // The drawer's highlighted item must follow the fragment shown, not only the drawer
        // clicks.
        assertEquals(item, main.navigationView.getCheckedItem().getItemId());
    }

    @Test
    public void drawerShowsHeaderSwitchesFragmentsAndBackKeepsTheSelection() {
        MainActivity main = main(null);
        View header = main.navigationView.getHeaderView(0);
        assertEquals("Juan Pérez", ((TextView) header.findViewById(R.id.header_name)).getText().toString());
        assertEquals("Distribuidora Alvavan", ((TextView) header.findViewById(R.id.header_distribuidora)).getText().toString());
        assertShows(main, HomeFragment.class, R.id.home_item);

        drawer(main, "Ruta");
        assertShows(main, RutaFragment.class, R.id.ruta_item);
        drawer(main, "Catálogo");
        assertShows(main, CatalogoFragment.class, R.id.catalogo_item);
        // Back pops in reverse order of the drawer picks, and the highlight follows each pop.
        back(main);
        assertShows(main, RutaFragment.class, R.id.ruta_item);
        back(main);
        assertShows(main, HomeFragment.class, R.id.home_item);
        // Two pops land on Home without closing the shell.
        assertFalse(main.isFinishing());

        // Home from the drawer leaves no Ruta entry whose pop would put a second Home over it.
        drawer(main, "Ruta");
        drawer(main, "Inicio");
        back(main);
        // Only one fragment view is left in the container, and the next Back closes the activity.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.container_home)).getChildCount());
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fragmentExtraOpensItsScreen() {
        assertShows(main(new Intent().putExtra("fragment", "home")), HomeFragment.class, R.id.home_item);
        // An extra other than "fragment" falls back to Home.
        assertShows(main(new Intent().putExtra("rutaId", "12")), HomeFragment.class, R.id.home_item);
        MainActivity main = main(new Intent().putExtra("fragment", "catalogo"));
        assertShows(main, CatalogoFragment.class, R.id.catalogo_item);
        drawer(main, "Inicio");
        assertShows(main, HomeFragment.class, R.id.home_item);

        // Ruta opened from the extra has nothing under it, after a rotation too: Back restarts the
        // shell on Home.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("fragment", "ruta")).setup().recreate().get();
        assertShows(main, RutaFragment.class, R.id.ruta_item);
        back(main);
        assertTrue(main.isFinishing());
        // Back from a Ruta with nothing under it finishes the activity and starts it again with
        // the home extra.
        assertEquals("home", shadowOf(main).getNextStartedActivity().getStringExtra("fragment"));
    }

    @Test
    public void logoutEmptiesTheSessionAndTheNextStartOpensLogin() {
        // Seeded so logout has stored values to clear.
        prefs().edit().putString("usuario_id", "7").putString("nombres", "Juan").commit();
        MainActivity main = main(null);
        drawer(main, "Cerrar sesión");
        assertTrue(main.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", GlobalVariables.usuario_id);
        assertEquals("", GlobalVariables.nombres);
        assertEquals("", GlobalVariables.distribuidoraId);
        // A null default that still yields "" shows the keys are kept with empty values, not
        // removed.
        assertEquals("", prefs().getString("usuario_id", null));
        assertEquals("", prefs().getString("nombres", null));
        // An empty stored usuario_id counts as no session, so Splash goes to Login.
        assertEquals(Login.class.getName(), splashOpens());
    }
}
