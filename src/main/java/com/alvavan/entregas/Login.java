/*
 * Collects a user name and password, checks that neither is empty, and sends both through WS to
 * the login endpoint. The reply's "error" field picks the outcome: "0" is success, "1" is a wrong
 * password, "2" is a wrong user, and any other value or unparsable JSON shows a connection toast.
 * On success the returned profile is written to both default SharedPreferences and GlobalVariables
 * before MainActivity opens. The alertDialog field holds the latest dialog made by alerta, and
 * onPause, onStop and onDestroy each dismiss and clear it.
 */
package com.alvavan.entregas;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    EditText et_user, et_clave;
    /**
     * btn_login is a TextView given a click listener, so it acts as the login button without being
     * a Button widget.
     */
    TextView user_warning, clave_warning, btn_login;

    ProgressBar loading;

    /**
     * Only the most recently created dialog is kept here, and the lifecycle methods below can
     * dismiss only that one.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        et_user = findViewById(R.id.et_user);
        et_clave = findViewById(R.id.et_contraseña);
        btn_login = findViewById(R.id.btn_iniciar_sesion);
        loading = findViewById(R.id.loading_login);
        user_warning = findViewById(R.id.textView2);
        clave_warning = findViewById(R.id.textView5);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both warnings are hidden first, so a warning from an earlier tap disappears once
                // its field has been filled in.
                user_warning.setVisibility(View.GONE);
                clave_warning.setVisibility(View.GONE);

                // Because of the else-if chain, at most one warning shows per tap: with both
                // fields empty, only the user warning appears.
                if(et_user.getText().toString().isEmpty()){
                    user_warning.setVisibility(View.VISIBLE);
                    user_warning.setText("Ingresa tu usuario");
                    Toast.makeText(Login.this, "Ingresa tu usuario", Toast.LENGTH_SHORT).show();
                } else if (et_clave.getText().toString().isEmpty()) {
                    clave_warning.setVisibility(View.VISIBLE);
                    clave_warning.setText("Ingresa tu contraseña");
                    Toast.makeText(Login.this, "Ingresa tu contraseña", Toast.LENGTH_SHORT).show();
                } else {
                    // This is reached only when both fields are non-empty; text is not trimmed, so
                    // a field holding just spaces still counts as filled.
                    wsLogin();
                }

            }
        });

    }

    public void wsLogin(){
        // The spinner shown here is hidden again on every path below: success, each error code, a
        // JSON failure and OnError.
        loading.setVisibility(View.VISIBLE);

        WS.Param params = new WS.Param();

        // The name is read once and held in a final local, so the callback stores exactly what was
        // sent even if the field changes while waiting.
        final String username = et_user.getText().toString();

        params.add("usuario", username);
        params.add("clave", et_clave.getText().toString());

        // The URL is GlobalVariables.url followed by the path, and WS receives a result callback,
        // an error callback and this activity.
        new WS(GlobalVariables.url + "auth/entregas/login", params, new WS.OnResult() {
            @Override
            public void OnResult(String result) {
                Log.d("ResultadoJSON", result);
                try {
                    JSONObject json = new JSONObject(result);

                    // If the reply has no "error" key, getString throws JSONException and control
                    // goes to the catch, which shows the connection toast.
                    String error = json.getString("error");

                    if(error.equals("0")){
                        String nombres = json.getString("nombres");
                        String apellidos = json.getString("apellidos");
                        String id = json.getString("id");
                        String distribuidoraNombre = json.getString("distribuidoraNombre");
                        String distribuidoraId = json.getString("distribuidoraId");

                        loading.setVisibility(View.GONE);

                        // These six keys are the same ones MainActivity blanks on logout; apply
                        // writes the editor's changes to disk in the background.
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Login.this);

                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("usuario_id", id);
                        editor.putString("username", username);
                        editor.putString("nombres", nombres);
                        editor.putString("apellidos", apellidos);
                        editor.putString("distribuidoraNombre", distribuidoraNombre);
                        editor.putString("distribuidoraId", distribuidoraId);
                        editor.apply();

                        // MainActivity builds its drawer header from these fields in onCreate, so
                        // they must be set before startActivity below.
                        GlobalVariables.usuario_id = id;
                        GlobalVariables.distribuidoraNombre = distribuidoraNombre;
                        GlobalVariables.distribuidoraId = distribuidoraId;
                        GlobalVariables.nombres = nombres;
                        GlobalVariables.apellidos = apellidos;
                        GlobalVariables.username = username;

                        Intent intent = new Intent(Login.this, MainActivity.class);
                        startActivity(intent);
                        // finish removes Login from the task, so pressing Back in MainActivity
                        // does not return to this screen.
                        finish();
                    }else if(error.equals("1")){
                        loading.setVisibility(View.GONE);
                        clave_warning.setVisibility(View.VISIBLE);
                        clave_warning.setText("La contraseña es incorrecta");
                        // Passing an empty button label makes alerta hide the accept button,
                        // leaving only the close icon, so the null listener is never attached.
                        alerta("Error", "La Contraseña es incorrecta", "", null);
                    }else if(error.equals("2")){
                        loading.setVisibility(View.GONE);
                        user_warning.setVisibility(View.VISIBLE);
                        user_warning.setText("El usuario es incorrecto");
                        alerta("Error", "Usuario Incorrecto", "", null);
                    }else{
                        loading.setVisibility(View.GONE);
                        Toast.makeText(Login.this, "Comprueba tu Conexión a Internet", Toast.LENGTH_SHORT).show();
                        // Any code other than "0", "1" or "2" is logged, and the user sees the
                        // same message as a network failure.
                        Log.e("TaskError", error + " - ");
                    }
                } catch (JSONException e) {

                    // A malformed reply is handled the same way as a lost connection.
                    e.printStackTrace();
                    loading.setVisibility(View.GONE);
                    Toast.makeText(Login.this, "Comprueba tu Conexión a Internet", Toast.LENGTH_SHORT).show();

                }
            }
        }, new WS.OnError() {
            @Override
            public void OnError() {
                // The error callback only hides the spinner and reports a connection problem,
                // leaving the form as the user typed it.
                loading.setVisibility(View.GONE);
                Toast.makeText(Login.this, "Comprueba tu Conexión a Internet", Toast.LENGTH_SHORT).show();
                Log.d("ERROR LOGIN", "onError login");
            }
        }, this);

    }

    /**
     * Builds a cancelable dialog from R.layout.alert_dialog and sets its title and message. An
     * empty button string hides the accept button and ignores listener; otherwise listener is
     * attached to it. Only the close icon dismisses the dialog itself.
     */
    public void alerta(String titulo, String mensaje, String button, View.OnClickListener listener) {
        ViewGroup viewGroup = findViewById(android.R.id.content);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The content root is passed only for layout parameters; with attachToRoot false, the view
        // is not added to the activity.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_dialog, viewGroup, false);

        builder.setCancelable(true);

        builder.setView(dialogView);

        alertDialog = builder.create();
        alertDialog.setCancelable(true);

        // The window background is made transparent so that only the layout's own background is
        // drawn around the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleText = dialogView.findViewById(R.id.tv_title_alertdialog);
        ImageButton close = dialogView.findViewById(R.id.close_alertdialog);
        TextView dialogText = dialogView.findViewById(R.id.tv_message_alertdialog);
        Button btn_accept = dialogView.findViewById(R.id.btn_aceptar_alertdialog);

        titleText.setText(titulo);
        dialogText.setText(mensaje);

        if (!button.isEmpty()) {
            btn_accept.setText(button);
            btn_accept.setOnClickListener(listener);
            btn_accept.setVisibility(View.VISIBLE);
        } else {
            btn_accept.setVisibility(View.GONE);
        }

        // The close icon reads the alertDialog field when it is clicked, so it dismisses whichever
        // dialog that field refers to at that moment.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    //INICIO::::Codigo para destruir el cuadro de dialogo si se pasa a background
    @Override
    public void onStop() {
        // onPause runs first and usually clears the field already; the null checks make the later
        // calls in onStop and onDestroy do nothing.
        super.onStop();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON STOP", "on stop");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON DESTROY", "on destroy");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON PAUSE", "on pause");

        }
    }
    //FIN::::Codigo para destruir el cuadro de dialogo si se pasa a background
}
