/*
 * Shows the splash layout, waits 2600 ms, and then picks the next screen. If no "usuario_id" is
 * stored, it opens Login. Otherwise it copies the saved session fields from the default
 * SharedPreferences into GlobalVariables and opens MainActivity. Both paths finish the splash so
 * that it leaves the back stack.
 */
package com.alvavan.entregas;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {


    int DURACION_SPLASH;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Passed to postDelayed below, so it sets how long the splash layout stays visible before
        // the preference check runs.
        DURACION_SPLASH = 2600;
        // este es el tiempo de duracion en milisegundos


        //ABRE Login O MainActivity DESPUES DEL SPLASH
        new Handler().postDelayed(new Runnable(){
            public void run(){

                try{
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Splash.this);

                    // getString falls back to "", so a missing key and an empty stored id are
                    // treated the same and both lead to Login.
                    if(pref.getString("usuario_id", "").isEmpty()){
                        Intent intent = new Intent(Splash.this, Login.class);
                        startActivity(intent);
                        // Finishing here means pressing back from Login or MainActivity does not
                        // return to the splash.
                        finish();
                    }else{
                        Log.d("DIRECCION SPLASH", "direccion : " + pref.getString("direccion", "") + " latitud : " + pref.getString("latitud", "") + " longitud : " + pref.getString("longitud", "") + "usuario_id : " + pref.getString("usuario_id", "") );
                        try{
                            // Each field falls back to "" when its key was never saved, so
                            // GlobalVariables holds empty strings rather than null for absent
                            // values.
                            GlobalVariables.usuario_id = pref.getString("usuario_id", "");
                            GlobalVariables.username = pref.getString("username", "");
                            GlobalVariables.distribuidoraNombre = pref.getString("distribuidoraNombre", "");
                            GlobalVariables.distribuidoraId = pref.getString("distribuidoraId", "");
                            GlobalVariables.nombres = pref.getString("nombres", "");
                            GlobalVariables.apellidos = pref.getString("apellidos", "");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        Intent intent = new Intent(Splash.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }, DURACION_SPLASH);


    }
}
