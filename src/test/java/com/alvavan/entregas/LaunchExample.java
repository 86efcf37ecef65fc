/*
 * Starts the app as Android's launcher would, under Robolectric and against the backend
 * replacement, then prints the visible text of the screen that the splash leads to. It is a JUnit
 * test only so that Robolectric can host it and it makes no assertions. Because it does not extend
 * AppTest, it sets up the backend and Picasso's provider itself.
 */
package com.alvavan.entregas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvavan.entregas.backend.BackendServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command, not a test of the suite: launches the app as Android's launcher
 * would, under Robolectric and against the backend replacement, lets the splash's 2.6 s pass and
 * prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(0);
        GlobalVariables.url = backend.url();
        GlobalVariables.url_rutas = backend.routesUrl();
        // The host's part: Android starts the app's content providers, Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alvavan.entregas");
        Activity splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        System.out.println("Started " + launcher.getComponent().getShortClassName());
        // Moves the main looper's clock 2.6 s on, so the splash's delayed start of the next screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next activity is built from the class named in the splash's intent and receives that
        // intent, so it sees the same extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("After 2.6 s the screen is " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses instead.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
