/*
 * Hosts the signed-in screens: a toolbar with a navigation drawer whose header shows the name and
 * distributor from GlobalVariables, and the container R.id.container_home, into which openFragment
 * swaps the Home, Ruta or Catalogo fragment. The first fragment comes from the "fragment" intent
 * extra, with Home as the default. Home is opened without a back-stack entry, while Ruta and
 * Catalogo are added to the back stack, so Back from them leads toward Home. A back-stack listener
 * keeps the drawer's checked item in step with the visible fragment. Logout blanks the same
 * GlobalVariables fields and preference keys that Login fills, then returns to Login.
 */
package com.alvavan.entregas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    ActionBarDrawerToggle toggle;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    NavigationView navigationView;
    TextView tv_version;

    /**
     * This is the same manager as getSupportFragmentManager; openFragment and the Home item use it
     * to change the container.
     */
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mFragmentManager = getSupportFragmentManager();
        drawerLayout = findViewById(R.id.drawer);
        tv_version = findViewById(R.id.tv_version);
        toolbar = findViewById(R.id.toolBar);
        navigationView = findViewById(R.id.nav_view);
        // The drawer view is raised above its siblings so it is drawn over the content and
        // receives taps there.
        navigationView.bringToFront();
        setSupportActionBar(toolbar);
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so the
        // default title is dropped; the next line then adds the up affordance back.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.open,R.string.close);
        // Hide the default drawer indicator and use a custom menu icon
        toggle.setDrawerIndicatorEnabled(false);
        // With the toggle's own indicator turned off, this icon is shown instead, and the listener
        // set below only ever opens the drawer.
        toolbar.setNavigationIcon(R.drawable.menu);
        // The toggle is still registered as a drawer listener and synced, even though the custom
        // icon handles taps.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        //Abrir el fragmento inicial
        mFragmentManager = getSupportFragmentManager();
        navigationView.setCheckedItem(R.id.home_item);
        navigationView.setNavigationItemSelectedListener(this);
        // The name and distributor views are looked up inside the drawer's first header view.
        View header = navigationView.getHeaderView(0);

        TextView mNameTextView = header.findViewById(R.id.header_name);
        TextView distribuidoraTextView = header.findViewById(R.id.header_distribuidora);
        ImageView view = header.findViewById(R.id.img_header_distribuidor);

        // The text comes from GlobalVariables, so Login must have filled them; empty values leave
        // just a single space as the name.
        mNameTextView.setText(GlobalVariables.nombres + " " + GlobalVariables.apellidos);
        distribuidoraTextView.setText(GlobalVariables.distribuidoraNombre);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        tv_version.setText("V.1.0.5");
        //Obtenemos el bundle que trae el nombre del fragmento que tenemos que abrir
        // On recreation (a rotation) the FragmentManager has already put back the screen and its
        // back stack, so the extra is read on the first creation only.
        if (savedInstanceState == null) try {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                if(!bundle.isEmpty()){
                    // If the extras lack a "fragment" key, getString returns null, equals throws,
                    // and the catch opens Home instead. For example, an extra of "ruta" opens
                    // RutaFragment and adds it to the back stack.
                    String fragment = bundle.getString("fragment");
                    if(fragment.equals("home")){
                        navigationView.setCheckedItem(R.id.home_item);
                        openFragment(new HomeFragment(), false);
                    }else if(fragment.equals("ruta")){
                        navigationView.setCheckedItem(R.id.ruta_item);
                        openFragment(new RutaFragment(), true);
                    }else if(fragment.equals("catalogo")){
                        navigationView.setCheckedItem(R.id.catalogo_item);
                        openFragment(new CatalogoFragment(), true);
                    }else{
                        navigationView.setCheckedItem(R.id.home_item);
                        openFragment(new HomeFragment(), false);
                    }
                }else{
                    navigationView.setCheckedItem(R.id.home_item);
                    openFragment(new HomeFragment(), false);
                }
            }else{
                navigationView.setCheckedItem(R.id.home_item);
                openFragment(new HomeFragment(), false);
            }
        }catch (Exception e){
            e.printStackTrace();
            navigationView.setCheckedItem(R.id.home_item);
            openFragment(new HomeFragment(), false);
        }

        // This runs after every back-stack change. For example, pressing Back while Ruta is shown
        // pops it and marks Home as checked. If the container holds none of the three fragments,
        // including when it is empty, the activity restarts itself with the "home" extra and fades
        // across.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = getCurrentFragment();

                if(fragment instanceof HomeFragment){
                    navigationView.setCheckedItem(R.id.home_item);
                }else if(fragment instanceof RutaFragment){
                    navigationView.setCheckedItem(R.id.ruta_item);
                }else if(fragment instanceof CatalogoFragment){
                    navigationView.setCheckedItem(R.id.catalogo_item);
                }else {
                    navigationView.setCheckedItem(R.id.home_item);
                    Intent intent = new Intent(MainActivity.this, MainActivity.class);
                    intent.putExtra("fragment", "home");
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });

    }

    /**
     * This returns whatever fragment is currently in the container, or null if it is empty.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container_home);
    }

    /**
     * replace removes whatever the container holds. With needToAddBackstack set, Back undoes the
     * swap. commit only schedules the transaction, so getCurrentFragment still returns the old
     * fragment until it runs.
     */
    private void openFragment(Fragment fragment, boolean needToAddBackstack){
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.container_home, fragment);
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        if (needToAddBackstack) {
            mFragmentTransaction.addToBackStack(null);
        }
        mFragmentTransaction.commit();
    }

    //El retorno para el item seleccionado de la navigation view
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home_item:
                // Empty the back stack first: popping a stale entry later would put the old Home
                // back over this one.
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                openFragment(new HomeFragment(), false);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.ruta_item:
                // Each selection pushes a new entry, even if that screen is already shown. For
                // example, Home → Ruta → Catalogo, then Back shows Ruta, and Back again shows
                // Home.
                openFragment(new RutaFragment(), true);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.catalogo_item:
                openFragment(new CatalogoFragment(), true);
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.cerrar_sesion_item:
                try {

                    // The six fields and the six preference keys are cleared together to match
                    // exactly what Login writes.
                    GlobalVariables.usuario_id = "";
                    GlobalVariables.username = "";
                    GlobalVariables.nombres = "";
                    GlobalVariables.apellidos = "";
                    GlobalVariables.distribuidoraId = "";
                    GlobalVariables.distribuidoraNombre = "";

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("usuario_id", "");
                    editor.putString("username", "");
                    editor.putString("nombres", "");
                    editor.putString("apellidos", "");
                    editor.putString("distribuidoraNombre", "");
                    editor.putString("distribuidoraId", "");
                    editor.apply();

                    // Login is started and this activity finished, so Back from Login does not
                    // reopen the signed-in screens.
                    startActivity(new Intent(this, Login.class));
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
                drawerLayout.closeDrawer(Gravity.START);
                break;
        }
        // Returning true for every item, logout included, tells the drawer to show the tapped item
        // as selected.
        return true;
    }
}
