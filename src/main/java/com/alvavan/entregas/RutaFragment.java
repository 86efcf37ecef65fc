/*
 * Runs the delivery-route screen. It loads the stops for GlobalVariables.usuario_id and
 * GlobalVariables.distribuidoraId into items and shows them either as a searchable list or as
 * markers on mMapView. From there it opens dialogs for a client's photo, client editing, order
 * detail and dispatch. The list load, the search and the cache restore each rebuild items and a
 * new adapter_ruta; a row click either opens the Pedido activity or shows the delivered-order
 * detail. Map mode asks for location, waits for one accurate reading, then draws the markers and a
 * GetRoute polyline.
 */
package com.alvavan.entregas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.alvavan.MultipartUtility;
import com.alvavan.entregas.adapters.adapter_pedido;
import com.alvavan.entregas.adapters.adapter_ruta;
import com.alvavan.entregas.models.productos_pedido;
import com.alvavan.entregas.models.ruta_model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RutaFragment extends Fragment {
    /**
     * view is the fragment's root, and most dialogs inflate against it. viewEditar is the root of
     * the current edit dialog; its map's info-window adapters inflate against it. view1 is the
     * root of the last order-detail dialog.
     */
    View view, viewEditar, view1;
    /**
     * alertDialog holds the photo dialog or the order-detail dialog, whichever opened last;
     * alertDialog2 holds the client or product detail dialog. alertDialog3 holds the generic alert
     * or the edit dialog, so a dispatch confirmation replaces the reference to whatever it held
     * before.
     */
    AlertDialog alertDialog, alertDialog2, alertDialog3;
    RecyclerView recyclerView;
    /**
     * Never updated in place: listaTiendas, buscarClientes and cargarDatosGuardados each build a
     * new adapter over a new items list.
     */
    adapter_ruta adapter;
    /**
     * The rows currently shown. setupMarkers and every adapter click read it by position at the
     * moment of use, so after a search both the map and the clicks work on the search results
     * rather than on the full route.
     */
    ArrayList<ruta_model> items;
    /**
     * loading_img_cliente_editar is reassigned by both alertaFoto and alertaEditar, so the picker
     * and upload callbacks show or hide the loader of whichever dialog was built last.
     * loaderPedido belongs to the latest order-detail dialog, and despacharPedido toggles it.
     */
    LottieAnimationView loader, loading_img_cliente_editar, loading_map, loading_map_editar, loaderPedido;
    /**
     * img_editar is the edit dialog's photo and receives a picked image directly;
     * foto_aspect_ratio is the photo dialog's plain, non-zoomable preview.
     */
    ImageView img_editar, foto_aspect_ratio;
    /**
     * touchImageView is the zoomable photo in alertaFoto, and img_producto is the zoomable product
     * photo in alertaDetallesPedido; both are capped at 4x zoom.
     */
    TouchImageView touchImageView, img_producto;
    /**
     * Marker icons of 150 x 150 pixels for a pending store, a delivered store and the delivery
     * person. getMapa and alertaEditar rebuild them from drawables before any marker uses them.
     */
    private BitmapDescriptor smallMarkerIcon, smallMarkerIconCheck, smallMarkerIconUser;
    /**
     * mMap is the route map inside mMapView and mMapEditar is the map inside the edit dialog. Each
     * is set only once its getMapAsync calls back.
     */
    GoogleMap mMap, mMapEditar;
    MapView mMapView;
    /**
     * latitud and longitud hold the point of the client being edited. They are filled from
     * infoCliente, then replaced by a map tap or a GPS reading, and sent as text by the save
     * request. latitudMapa and longitudMapa hold the device position for the route map; zero means
     * no reading yet.
     */
    double latitud, longitud, latitudMapa, longitudMapa, latitud_map_editar, longitud_map_editar;
    EditText etNotaAdicional;
    /**
     * location() writes the address line it finds into direccion_map_editar. getAddressEditar sets
     * ciudad_map_editar and pais_map_editar, and of these only ciudad_map_editar goes into the
     * save request.
     */
    String direccion_map_editar, ciudad_map_editar, pais_map_editar;
    TextView tv_subir_imagen_alert, tv_monto_ruta, no_hay_ruta, tv_ver_listado, tv_ver_mapa, tv_direccion_map, tv_direccion_map_editar;
    /**
     * The last product bitmap loaded into img_producto by alertaDetallesPedido.
     */
    Bitmap bmp;
    CardView cv_mapa;
    LinearLayout layout_error;
    TextView intentar_de_nuevo;
    /**
     * The last search started, kept so the next keystroke can disconnect its connection before a
     * new search begins.
     */
    WS wsBuscar;
    /**
     * Row to scroll to after the list is rebuilt, where -1 means none. The edit click sets it, and
     * the scroll runnable that uses it resets it to -1.
     */
    private int posicionElementoEditado = -1;
    /**
     * The image from the latest picker result. Whether it is null decides whether the edit save
     * sends image parts along with the form fields.
     */
    Uri uri_cliente_editar;
    boolean hay_foto_editar;
    /**
     * Picasso keeps its targets only weakly: this holds the last Target until it has loaded.
     */
    Target target;
    /**
     * The location readings still awaited for the edit map (location) and the route map
     * (locationMapa); null once one has arrived. onPause stops them and onResume asks again.
     */
    LocationCallback locationCallback, locationCallbackMapa;
    /**
     * Hidden in map mode and shown again by the list button; each text change runs buscarClientes.
     */
    SearchView searchView;
    /**
     * Shared result handler for the image picker launched from alertaFoto and from alertaEditar.
     * It is registered as a field because registerForActivityResult must be called before the
     * fragment reaches STARTED. A pick from alertaEditar (alertDialog3 showing) only shows in
     * img_editar; a pick from alertaFoto relies on foto_aspect_ratio, touchImageView and
     * tv_subir_imagen_alert, which are assigned only in alertaFoto.
     */
    ActivityResultLauncher<Intent> resultImage = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only RESULT_OK carries an image URI. Any result code other than RESULT_OK or
                // RESULT_CANCELED falls through both branches and leaves the loader as it was.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();

                    Uri uri = data.getData();

                    if (alertDialog3 != null && alertDialog3.isShowing()) {
                        Picasso.get().load(uri).into(img_editar);
                        loading_img_cliente_editar.setVisibility(View.GONE);
                        uri_cliente_editar = uri;
                        // Returning here keeps an edit-dialog pick away from foto_aspect_ratio and
                        // touchImageView, which stay null until alertaFoto has run once.
                        return;
                    }

                    // The preview ImageView takes the URI directly; the Target below feeds the
                    // zoomable view and then starts the upload.
                    Picasso.get()
                            .load(uri)
                            .into(foto_aspect_ratio);

                    Picasso.get()
                            .load(uri)
                            .into(target = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    touchImageView.setImageBitmap(bitmap);
                                    // tv_subir_imagen_alert is GONE, so this programmatic click is
                                    // the only way its upload listener runs. A successful pick in
                                    // the photo dialog therefore uploads as soon as the bitmap has
                                    // loaded, with no second tap.
                                    tv_subir_imagen_alert.callOnClick();
                                    loading_img_cliente_editar.clearAnimation();
                                    loading_img_cliente_editar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    // If the picked image fails to load, the placeholder shows and
                                    // no upload starts.
                                    touchImageView.setImageResource(R.drawable.error_placeholder);
                                    loading_img_cliente_editar.clearAnimation();
                                    loading_img_cliente_editar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    loading_img_cliente_editar.playAnimation();
                                    loading_img_cliente_editar.setVisibility(View.VISIBLE);
                                }
                            });
                    // Kept for the upload thread. alertaEditar clears it, so an edit sends only
                    // a photo picked in its own dialog.
                    uri_cliente_editar = uri;
                    hay_foto_editar = true;
                } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                    // The loader became visible when the picker opened; a cancel hides it again.
                    loading_img_cliente_editar.setVisibility(View.GONE);
                }
            });
    /**
     * Handles the edit dialog's permission request. The granted map is not read; both permissions
     * are checked again directly, and only fine location leads to location(). Coarse-only gets a
     * toast asking for exact location, because location() returns at once without fine permission.
     */
    ActivityResultLauncher<String[]> locationPermissionRequest =
            registerForActivityResult(new ActivityResultContracts
                            .RequestMultiplePermissions(), result -> {
                        boolean fineLocationGranted = ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        boolean coarseLocationGranted = ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        if (fineLocationGranted) {
                            location();
                        } else if (coarseLocationGranted) {
                            Toast.makeText(getContext(), "Por favor, acepta el permiso de ubicación exacta", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "Por favor, acepta el permiso de ubicación", Toast.LENGTH_LONG).show();
                        }
                    }
            );
    /**
     * Same pattern for the route map: only a fine-location grant starts locationMapa, whose first
     * accurate reading draws the markers.
     */
    ActivityResultLauncher<String[]> locationPermissionRequestMapa =
            registerForActivityResult(new ActivityResultContracts
                            .RequestMultiplePermissions(), result -> {
                        boolean fineLocationGranted = ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        boolean coarseLocationGranted = ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                        if (fineLocationGranted) {
                            locationMapa();
                        } else if (coarseLocationGranted) {
                            Toast.makeText(getContext(), "Por favor, acepta el permiso de ubicación exacta", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "Por favor, acepta el permiso de ubicación", Toast.LENGTH_LONG).show();
                        }
                    }
            );

    /**
     * MapView needs its lifecycle calls forwarded. onCreate and onResume are forwarded here,
     * right after inflating; onPause, onResume and onDestroy forward theirs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_ruta, container, false);

        // All lookups are in the fragment's own layout. Later methods use these fields directly,
        // so they must not run before onCreateView has.
        searchView = view.findViewById(R.id.sw_buscar_clientes);
        recyclerView = view.findViewById(R.id.recycler_ruta);
        loader = view.findViewById(R.id.loader_ruta);
        cv_mapa = view.findViewById(R.id.cv_map_ruta);
        tv_monto_ruta = view.findViewById(R.id.tv_monto_total_ruta);
        layout_error = view.findViewById(R.id.ll_error_ruta);
        intentar_de_nuevo = view.findViewById(R.id.intentar_de_nuevo_ruta);
        no_hay_ruta = view.findViewById(R.id.no_hay_ruta);
        tv_ver_listado = view.findViewById(R.id.tv_ver_como_listado_ruta);
        tv_ver_mapa = view.findViewById(R.id.tv_ver_como_mapa_ruta);
        loading_map = view.findViewById(R.id.loader_map_ruta);
        tv_direccion_map = view.findViewById(R.id.tv_direccion_map_ruta);
        mMapView = view.findViewById(R.id.map_ruta);

        // Placeholder in the same format that actualizarTextoMontoRuta writes: the delivered
        // total, then the delivered count in parentheses.
        tv_monto_ruta.setText("Total: $0.00/(0)");

        // The Maps SDK is initialized before the MapView is created, because the MapView needs it.
        MapsInitializer.initialize(getActivity().getApplicationContext());
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        // List button. It marks itself active, reloads through listaTiendas (which also hides the
        // map card) and hides the MapView.
        tv_ver_listado.setOnClickListener(v -> {
            tv_ver_listado.setBackgroundResource(R.drawable.shape_primary);
            tv_ver_mapa.setBackgroundResource(R.drawable.shape_gray);
            listaTiendas();
            mMapView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.VISIBLE);
        });

        // Map button. getMapa runs on every tap, so the permission request, the icon decoding and
        // the map setup repeat each time.
        tv_ver_mapa.setOnClickListener(v -> {
            tv_ver_mapa.setBackgroundResource(R.drawable.shape_primary);
            tv_ver_listado.setBackgroundResource(R.drawable.shape_gray);
            mMapView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
            getMapa();
        });

        // The screen starts in list mode with a fresh load.
        tv_ver_listado.setBackgroundResource(R.drawable.shape_primary);
        tv_ver_mapa.setBackgroundResource(R.drawable.shape_gray);
        listaTiendas();


        // Submitting a query adds nothing; returning false leaves the SearchView's default submit
        // handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts a request; clearing the box reloads the full route
                // instead.
                buscarClientes(newText);
                return false;
            }
        });
        return view;
    }

    /**
     * Looks up the address for latLng with the Geocoder on the calling thread, shows it in
     * tv_direccion_map and returns it. On IOException or an empty result list it returns "No
     * Address Found".
     */
    private String getAddress(LatLng latLng) {
        // The Geocoder call below blocks until it answers, and setupMarkers makes one such call
        // per marker.
        loading_map.setVisibility(View.VISIBLE);
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();

            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            Bundle args = new Bundle();
            args.putDouble("lat", latLng.latitude);
            args.putDouble("long", latLng.longitude);
            args.putString("address", address);
            // tv_direccion_map shows the last address looked up, so after setupMarkers it ends on
            // the last marker processed.
            tv_direccion_map.setText(address);
            loading_map.setVisibility(View.GONE);
            return address;
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            loading_map.setVisibility(View.GONE);
        }
        return "No Address Found";

    }

    /**
     * Opens the photo dialog for one route row: the current photo in a plain preview and a
     * zoomable view, the store name, a choose-image link and a close button. A picked image goes
     * through resultImage, which shows it, sets uri_cliente_editar and clicks the hidden upload
     * view; the upload then sends clienteId with the new photo. Uri.parse and Log.d need imagen to
     * be non-null.
     */
    public void alertaFoto(String imagen, String nombre_tienda, String clienteId) {

        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.alert_foto, viewGroup, false);

        builder.setCancelable(true);
        builder.setView(view1);
        // Stored in alertDialog so the lifecycle methods can dismiss it. The views found below
        // stay in fields after that, and resultImage and the upload write to them.
        alertDialog = builder.create();

        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // touchImageView, loading_img_cliente_editar, foto_aspect_ratio and tv_subir_imagen_alert
        // are fields rather than locals because resultImage reaches them after the picker returns.
        touchImageView = view1.findViewById(R.id.img_zoom);
        ImageButton close = view1.findViewById(R.id.close_alertdialog_foto);
        TextView tv_nombre_foto = view1.findViewById(R.id.tv_nombre_foto_alert);

        loading_img_cliente_editar = view1.findViewById(R.id.loader_foto);

        foto_aspect_ratio = view1.findViewById(R.id.img_foto_test);

        tv_subir_imagen_alert = view1.findViewById(R.id.tv_subir_imagen_alert);
        tv_subir_imagen_alert.setVisibility(View.GONE);
        // Runs on a click or when triggered from resultImage. ImageProcessor returns two streams:
        // [0] is sent as "imgx1" and [1] as "imgx2". The request runs on its own thread, and UI
        // changes go back through runOnUiThread.
        tv_subir_imagen_alert.setOnClickListener(v -> {
            // Shown here and hidden by every outcome below: null streams, either server answer, or
            // an exception on either thread.
            loading_img_cliente_editar.setVisibility(View.VISIBLE);
            new Thread(() -> {
                try {
                    // ImageProcessor's constructor takes an AppCompatActivity, so the host
                    // activity must be one for this cast.
                    ImageProcessor imageProcessor = new ImageProcessor((AppCompatActivity) getActivity());
                    imageProcessor.processImage(uri_cliente_editar, new ImageProcessor.CallbackIS() {
                        @Override
                        public void onComplete(InputStream[] inputStreams) {
                            // Null streams mean the image could not be processed; nothing is sent,
                            // though the toast mentions the connection. view.post moves the UI
                            // work back to the main thread.
                            if (inputStreams == null) {
                                view.post(() -> {
                                    loading_img_cliente_editar.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "Hubo un error al subir la imagen, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                });
                                return;
                            }
                            InputStream resizedImageStream = inputStreams[0];
                            InputStream compressedImageStream = inputStreams[1];

                            // The upload runs on a new thread of its own, separate from whichever
                            // thread ImageProcessor calls back on.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The endpoint path is appended to GlobalVariables.url,
                                        // and the three form fields identify the distributor, the
                                        // delivery person and the client whose photo changes.
                                        MultipartUtility multipart = new MultipartUtility(GlobalVariables.url + "clientes/subirFotoCliente");
                                        multipart.addFormField("distribuidoraId", GlobalVariables.distribuidoraId);
                                        multipart.addFormField("entregadorId", GlobalVariables.usuario_id);
                                        multipart.addFormField("clienteId", clienteId);

                                        multipart.addFilePart("imgx1", resizedImageStream, "imgx1.jpg");
                                        multipart.addFilePart("imgx2", compressedImageStream, "imgx2.jpg");

                                        // finish() returns the response text, which is parsed as a
                                        // JSON object with an "error" key. A non-JSON body or a
                                        // missing key throws, which ends in the catch below with
                                        // the same failure toast.
                                        String result = multipart.finish();
                                        JSONObject response = new JSONObject(result);
                                        Log.d("ClientesFragment", result + " - ");
                                        String error = response.getString("error");
                                        // An error value of "0" means success. The dialog then
                                        // closes, unless the picker's pause closed and dropped it
                                        // already, and the list reloads to show the new photo.
                                        // Answers are posted to the fragment's view, so none runs
                                        // once the screen is left (getActivity() is null then).
                                        view.post(() -> {
                                            if (error.equals("0")) {
                                                loading_img_cliente_editar.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(), "¡Imagen actualizada correctamente!", Toast.LENGTH_SHORT).show();
                                                if (alertDialog != null) alertDialog.dismiss();
                                                listaTiendas();
                                            } else {
                                                loading_img_cliente_editar.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(), "Hubo un error al subir la imagen, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        view.post(() -> {
                                            loading_img_cliente_editar.setVisibility(View.GONE);
                                            Toast.makeText(getActivity(), "Hubo un error al subir la imagen, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    view.post(() -> {
                        loading_img_cliente_editar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Hubo un error al subir la imagen, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                    });
                }
            }).start();
        });

        TextView tvCambiarImagen = view1.findViewById(R.id.tv_elegir_imagen_alert);
        tvCambiarImagen.setVisibility(View.VISIBLE);
        tvCambiarImagen.setOnClickListener(v -> {
            // Shown while the picker is open; resultImage hides it on cancel or once the picked
            // image has loaded or failed.
            loading_img_cliente_editar.setVisibility(View.VISIBLE);
            // cropSquare makes the picked image square, and compress(200) keeps it under about 200
            // KB before it reaches resultImage.
            ImagePicker.Companion.with(getActivity())
                    .cropSquare()
                    .compress(200)
                    .createIntent(intent -> {
                        // The intent goes through resultImage, which was registered when the
                        // fragment was constructed, so the result arrives there.
                        resultImage.launch(intent);
                        return Unit.INSTANCE;
                    });
        });

        tv_nombre_foto.setText(nombre_tienda);

        touchImageView.setMaxZoom(4f);

        Log.d("testimagen", imagen);

        // Loaded as a Uri: Picasso throws on an empty path, while an empty Uri fails into
        // onBitmapFailed, which shows the placeholder.
        Picasso.get()
                .load(Uri.parse(imagen))
                .into(foto_aspect_ratio);

        // Second load of the same Uri, this time for the zoomable view. Unlike the pick path in
        // resultImage, this load does not trigger an upload.
        Picasso.get()
                .load(Uri.parse(imagen))
                .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        touchImageView.setImageBitmap(bitmap);
                        loading_img_cliente_editar.clearAnimation();
                        loading_img_cliente_editar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        touchImageView.setImageResource(R.drawable.error_placeholder);
                        loading_img_cliente_editar.clearAnimation();
                        loading_img_cliente_editar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        loading_img_cliente_editar.playAnimation();
                        loading_img_cliente_editar.setVisibility(View.VISIBLE);
                    }
                });
        // The lambda parameter named view shadows the fragment's view field inside this listener.
        close.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
        alertDialog.show();
    }

    /**
     * Shows a client's stored details in a read-only dialog held in alertDialog2, so onPause,
     * onStop and onDestroy close it. Each argument goes to one TextView as given; a null argument
     * shows as empty text.
     */
    public void alertaDetalles(String nombre, String cliente, String cedula_ruc, String direccion, String contacto, String telefono, String correo_electronico, String metodo_pago, String factura, String nota_adicional) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.alert_detalles_tienda, viewGroup, false);

        builder.setCancelable(true);
        builder.setView(view1);
        alertDialog2 = builder.create();

        alertDialog2.setCancelable(true);
        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton close = view1.findViewById(R.id.close_alertdialog_detalles_tienda);
        TextView tv_nombre = view1.findViewById(R.id.tv_nombre_alert_detallestienda);
        TextView tv_cliente = view1.findViewById(R.id.tv_cliente_alert_detalles_tienda);
        TextView tv_cedula_ruc = view1.findViewById(R.id.tv_ruc_alert_detalles_tienda);
        TextView tv_direccion = view1.findViewById(R.id.tv_direccion_alert_detalles_tienda);
        TextView tv_contacto = view1.findViewById(R.id.tv_contacto_alert_detalles_tienda);
        TextView tv_telefono = view1.findViewById(R.id.tv_telefono_alert_detalles_tienda);
        TextView tv_correo = view1.findViewById(R.id.tv_correo_alert_detalles_tienda);
        TextView tv_metodo_pago = view1.findViewById(R.id.tv_pago_alert_detalles_tienda);
        TextView tv_factura = view1.findViewById(R.id.tv_factura_alert_detalles_tienda);
        TextView tv_nota_adicional = view1.findViewById(R.id.tv_nota_alert_detalles_tienda);

        // Establecer los datos en las vistas
        tv_nombre.setText(nombre);
        tv_cliente.setText(cliente);
        tv_cedula_ruc.setText(cedula_ruc);
        tv_direccion.setText(direccion);
        tv_contacto.setText(contacto);
        tv_telefono.setText(telefono);
        tv_correo.setText(correo_electronico);
        tv_metodo_pago.setText(metodo_pago);
        tv_factura.setText(factura);
        tv_nota_adicional.setText(nota_adicional);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog2.dismiss();
            }
        });
        alertDialog2.show();
    }

    /**
     * Dismisses the two dialogs and drops their references when the fragment stops, so no dialog
     * window outlives the screen. onPause and onDestroy do the same, and the null checks keep a
     * dialog from being dismissed twice. onPause also stops an awaited location reading. The edit
     * and confirmation dialog (alertDialog3) stays open across pauses, since the image picker and
     * the location permission request pause the screen while it shows; onDestroy dismisses it.
     */
    @Override
    public void onStop() {
        super.onStop();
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
    }

    /**
     * Last place where alertDialog3 is closed and where destruction is forwarded to mMapView. The
     * null checks cover dialogs that are already gone and a view that was never created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Closes alertDialog and alertDialog2, stops both awaited location requests and pauses
     * mMapView. The callback fields stay non-null after removal, and onResume uses that to know a
     * reading is still owed.
     */
    @Override
    public void onPause() {
        super.onPause();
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

        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallback);
        }
        if (locationCallbackMapa != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallbackMapa);
        }
        mMapView.onPause();
    }

    /**
     * Resumes the map and asks again for a location reading that onPause stopped before it arrived.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (locationCallback != null) {
            location();
        }
        if (locationCallbackMapa != null) {
            locationMapa();
        }
    }

    /**
     * Requests one order's detail and shows it in a full-screen dialog: the product list, the
     * total, client, seller, establishment, date, contact and phone. The dialog, its loader and
     * its note field go into fields that despacharPedido uses.
     */
    private void detallePedido(String pedidoId) {

        // The screen loader is used because the order dialog exists only after the answer arrives.
        loader.setVisibility(View.VISIBLE);

        WS.Param params = new WS.Param();
        params.add("distribuidoraId", GlobalVariables.distribuidoraId);
        params.add("entregadorId", GlobalVariables.usuario_id);
        params.add("pedidoId", pedidoId);

        new WS(GlobalVariables.url + "/pedidos/entregas/detallePedido", params, result -> {
            // The loader hides before parsing, so it is gone whether or not the dialog opens.
            loader.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String error = jsonObject.getString("error");
                // An error value other than "0" ends silently, with no dialog and no toast; a JSON
                // failure is only logged.
                if (error.equals("0")) {
                    String total = jsonObject.getString("total");
                    String estadoPedido = jsonObject.getString("estado");
                    ArrayList<productos_pedido> productos = new ArrayList<>();
                    JSONArray jsonItems = jsonObject.getJSONArray("productos");
                    // Each product needs all eight keys read below; a missing key throws, and no
                    // dialog opens.
                    for (int i = 0; i < jsonItems.length(); i++) {
                        JSONObject item = jsonItems.getJSONObject(i);
                        String productoId = item.getString("id");
                        String nombre = item.getString("nombre");
                        String descripcion = item.getString("descripcion");
                        String cantidad = item.getString("cantidad");
                        String imagen = item.getString("imagen");
                        String precio = item.getString("precio");
                        String totalfinal = item.getString("total");
                        String categoria = item.getString("categoria");
                        productos.add(new productos_pedido(productoId, nombre, descripcion, cantidad, imagen, precio, totalfinal, categoria));
                    }

                    // ALERTA CON LA LISTA DE PRODUCTOS
                    ViewGroup viewGroup = view.findViewById(android.R.id.content);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    // view1, alertDialog, loaderPedido and etNotaAdicional are fields so that
                    // despacharPedido can read the note and toggle this dialog's loader. Opening
                    // another order dialog replaces all four.
                    view1 = LayoutInflater.from(getContext()).inflate(R.layout.alert_pedido, viewGroup, false);
                    builder.setCancelable(true);
                    builder.setView(view1);

                    alertDialog = builder.create();

                    RecyclerView recycler_pedido = view1.findViewById(R.id.recycler_pedido);
                    alertDialog.setCancelable(true);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The window is stretched to full screen between create() and show().
                    alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageButton close = view1.findViewById(R.id.close_alert_pedido);
                    loaderPedido = view1.findViewById(R.id.loader_pedido);
                    etNotaAdicional = view1.findViewById(R.id.et_nota_pedido);
                    Button btnDespacharPedido = view1.findViewById(R.id.btn_despachar_pedido);
                    // Hidden by default. With estado "0" the note stays editable and empty and the
                    // button appears; any other estado shows the stored notaAdicional read-only,
                    // or empty text when the key is absent.
                    btnDespacharPedido.setVisibility(View.GONE);

// NOTA PEDIDO Y DESPACHAR
                    if (!estadoPedido.equals("0")) {
                        String notaAdicional = jsonObject.optString("notaAdicional", "");
                        etNotaAdicional.setText(notaAdicional);
                        etNotaAdicional.setEnabled(false);
                        btnDespacharPedido.setVisibility(View.GONE);
                    } else {
                        etNotaAdicional.setEnabled(true);
                        btnDespacharPedido.setVisibility(View.VISIBLE);
                    }

                    btnDespacharPedido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            despacharPedido(pedidoId);
                        }
                    });


                    close.setOnClickListener(view -> {
                        alertDialog.dismiss();
                    });

                    // Shown before the list and header views are filled, so everything set after
                    // this appears in the already visible dialog.
                    alertDialog.show();

                    // A product row click opens alertaDetallesPedido with that product's image,
                    // name, description, price and category.
                    adapter_pedido adapter_pedido = new adapter_pedido(productos, getActivity(), position -> {
                        productos_pedido item = productos.get(position);
                        alertaDetallesPedido(
                                item.getImagen(),
                                item.getNombre(),
                                item.getDescripcion(),
                                item.getPrecio(),
                                item.getCategoria());
                    });
                    recycler_pedido.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    recycler_pedido.setLayoutManager(linearLayoutManager);
                    recycler_pedido.setAdapter(adapter_pedido);

                    TextView tv_total_pedido = view1.findViewById(R.id.tv_total_alert_pedido);
                    // total is shown exactly as received, prefixed with "$ "; no number formatting
                    // is applied.
                    tv_total_pedido.setText("$ " + total);

                    // These keys are read after show(). If one is missing, the JSONException is
                    // only logged, and the dialog stays open with the header views below unset.
                    String nombreCliente = jsonObject.getString("nombreCliente");
                    String nombreVendedor = jsonObject.getString("nombreVendedor");
                    String establecimiento = jsonObject.getString("establecimiento");
                    String contacto = jsonObject.getString("contacto");
                    String celular = jsonObject.getString("telefono");
                    String fecha = jsonObject.getString("fecha");

                    TextView tvNombreCliente = view1.findViewById(R.id.tvNombreCliente);
                    TextView tvNombreVendedor = view1.findViewById(R.id.tvNombreVendedor);
                    TextView tvEstablecimiento = view1.findViewById(R.id.tvEstablecimiento);
                    TextView tvFecha = view1.findViewById(R.id.tvFecha);
                    TextView tvContacto = view1.findViewById(R.id.tvContacto);
                    TextView tvCelular = view1.findViewById(R.id.tvCelular);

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
        }, getContext());
    }

    /**
     * Same dialog as detallePedido, but filled from the detallePedido2 endpoint and its
     * "productosEntregados" array. Every route-row click on a delivered row (estado "1") lands
     * here. The response's own estado still decides whether the editable note and the dispatch
     * button appear.
     */
    private void detallePedido2(String pedidoId) {

        loader.setVisibility(View.VISIBLE);

        WS.Param params = new WS.Param();
        params.add("distribuidoraId", GlobalVariables.distribuidoraId);
        params.add("entregadorId", GlobalVariables.usuario_id);
        params.add("pedidoId", pedidoId);

        new WS(GlobalVariables.url + "/pedidos/entregas/detallePedido2", params, result -> {
            loader.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String error = jsonObject.getString("error");
                if (error.equals("0")) {
                    String total = jsonObject.getString("total");
                    String estadoPedido = jsonObject.getString("estado");
                    ArrayList<productos_pedido> productos = new ArrayList<>();
                    // The delivered-products array. A response without it throws before any dialog
                    // is built, and the failure is only logged.
                    JSONArray jsonItems = jsonObject.getJSONArray("productosEntregados");
                    for (int i = 0; i < jsonItems.length(); i++) {
                        JSONObject item = jsonItems.getJSONObject(i);
                        String productoId = item.getString("id");
                        String nombre = item.getString("nombre");
                        String descripcion = item.getString("descripcion");
                        String cantidad = item.getString("cantidad");
                        String imagen = item.getString("imagen");
                        String precio = item.getString("precio");
                        String totalfinal = item.getString("total");
                        String categoria = item.getString("categoria");
                        productos.add(new productos_pedido(productoId, nombre, descripcion, cantidad, imagen, precio, totalfinal, categoria));
                    }

                    // ALERTA CON LA LISTA DE PRODUCTOS
                    ViewGroup viewGroup = view.findViewById(android.R.id.content);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    view1 = LayoutInflater.from(getContext()).inflate(R.layout.alert_pedido, viewGroup, false);
                    builder.setCancelable(true);
                    builder.setView(view1);

                    alertDialog = builder.create();

                    RecyclerView recycler_pedido = view1.findViewById(R.id.recycler_pedido);
                    alertDialog.setCancelable(true);
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageButton close = view1.findViewById(R.id.close_alert_pedido);
                    loaderPedido = view1.findViewById(R.id.loader_pedido);
                    etNotaAdicional = view1.findViewById(R.id.et_nota_pedido);
                    Button btnDespacharPedido = view1.findViewById(R.id.btn_despachar_pedido);
                    btnDespacharPedido.setVisibility(View.GONE);

// NOTA PEDIDO Y DESPACHAR
                    if (!estadoPedido.equals("0")) {
                        String notaAdicional = jsonObject.optString("notaAdicional", "");
                        etNotaAdicional.setText(notaAdicional);
                        etNotaAdicional.setEnabled(false);
                        btnDespacharPedido.setVisibility(View.GONE);
                    } else {
                        etNotaAdicional.setEnabled(true);
                        btnDespacharPedido.setVisibility(View.VISIBLE);
                    }

                    btnDespacharPedido.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            despacharPedido(pedidoId);
                        }
                    });


                    close.setOnClickListener(view -> {
                        alertDialog.dismiss();
                    });

                    alertDialog.show();

                    adapter_pedido adapter_pedido = new adapter_pedido(productos, getActivity(), position -> {
                        productos_pedido item = productos.get(position);
                        alertaDetallesPedido(
                                item.getImagen(),
                                item.getNombre(),
                                item.getDescripcion(),
                                item.getPrecio(),
                                item.getCategoria());
                    });
                    recycler_pedido.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    recycler_pedido.setLayoutManager(linearLayoutManager);
                    recycler_pedido.setAdapter(adapter_pedido);


                    TextView tv_total_pedido = view1.findViewById(R.id.tv_total_alert_pedido);
                    tv_total_pedido.setText("$ " + total);


                    String nombreCliente = jsonObject.getString("nombreCliente");
                    String nombreVendedor = jsonObject.getString("nombreVendedor");
                    String establecimiento = jsonObject.getString("establecimiento");
                    String contacto = jsonObject.getString("contacto");
                    String celular = jsonObject.getString("telefono");
                    String fecha = jsonObject.getString("fecha");

                    TextView tvNombreCliente = view1.findViewById(R.id.tvNombreCliente);
                    TextView tvNombreVendedor = view1.findViewById(R.id.tvNombreVendedor);
                    TextView tvEstablecimiento = view1.findViewById(R.id.tvEstablecimiento);
                    TextView tvFecha = view1.findViewById(R.id.tvFecha);
                    TextView tvContacto = view1.findViewById(R.id.tvContacto);
                    TextView tvCelular = view1.findViewById(R.id.tvCelular);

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
        }, getContext());
    }

    /**
     * Builds a title-and-message dialog in alertDialog3 with an optional action button. An empty
     * button label hides the button and leaves clickListener unattached; otherwise the label and
     * listener go on it. The listener does not close the dialog itself, so callers dismiss
     * alertDialog3 when done, as despacharPedido does on success.
     */
    public void alerta(String titulo, String mensaje, String button, View.OnClickListener clickListener) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog, viewGroup, false);
        builder.setCancelable(true);
        builder.setView(view1);

        alertDialog3 = builder.create();
        alertDialog3.setCancelable(true);
        alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = view1.findViewById(R.id.tv_title_alertdialog);
        ImageButton close = view1.findViewById(R.id.close_alertdialog);
        TextView message = view1.findViewById(R.id.tv_message_alertdialog);
        Button aceptar = view1.findViewById(R.id.btn_aceptar_alertdialog);

        title.setText(titulo);
        message.setText(mensaje);
        if (!button.isEmpty()) {
            aceptar.setText(button);
            aceptar.setOnClickListener(clickListener);
            aceptar.setVisibility(View.VISIBLE);
        } else {
            aceptar.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog3.dismiss();
            }
        });
        alertDialog3.show();
    }

    /**
     * Asks for confirmation through alerta, then sends the order id with the note typed in the
     * open order dialog. On error "0" it closes the confirmation and the order dialog and reloads
     * the route. Any other answer, bad JSON or the error callback only shows a toast and leaves
     * both dialogs open.
     */
    private void despacharPedido(String pedidoId) {
        alerta("Despachar Pedido", "¿Estás seguro de despachar este pedido?", "Despachar", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("test", "despacharpedido");

                // loaderPedido and etNotaAdicional belong to the latest order dialog and are read
                // when the confirm button is tapped, not when the confirmation opened.
                loaderPedido.setVisibility(View.VISIBLE);
                WS.Param params = new WS.Param();
                String notaAdicional = etNotaAdicional.getText().toString();
                params.add("entregadorId", GlobalVariables.usuario_id);
                params.add("distribuidoraId", GlobalVariables.distribuidoraId);
                params.add("pedidoId", pedidoId);
                params.add("notaAdicional", notaAdicional);

                new WS(GlobalVariables.url + "pedidos/despacharPedido", params, new WS.OnResult() {
                    @Override
                    public void OnResult(String result) {
                        loaderPedido.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String error = jsonObject.getString("error");
                            if (error.equals("0")) {
                                // Both dialogs close before the reload, so the refreshed list is
                                // what remains on screen.
                                alertDialog3.dismiss();
                                alertDialog.dismiss();
                                listaTiendas();
                                Toast.makeText(getContext(), "¡Pedido despachado correctamente!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "Hubo un error al despachar el pedido, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "Hubo un error al despachar el pedido, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new WS.OnError() {
                    @Override
                    public void OnError() {
                        loaderPedido.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Hubo un error al despachar el pedido, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                    }

                }, getContext());
            }
        });

    }

    /**
     * Shows the full route. It restores the GlobalVariables cache when coming back from an order,
     * and otherwise sends the rutas/entregas request. A fresh answer replaces items, stores
     * numEntregas and a copy of items globally, builds a new adapter and applies any pending
     * scroll. The map card and the total line stay hidden until data arrives.
     */
    private void listaTiendas() {
        cv_mapa.setVisibility(View.GONE);
        tv_monto_ruta.setVisibility(View.GONE);

        // Both the return flag and a saved list are needed. cargarDatosGuardados clears the flag,
        // so only the first call after a return uses the cache.
        if (GlobalVariables.regresandoDePedido && GlobalVariables.datosRutaGuardados != null) {
            cargarDatosGuardados();
            return;
        }

        loader.setVisibility(View.VISIBLE);
        loader.playAnimation();

        WS.Param params = new WS.Param();
        params.add("entregadorId", GlobalVariables.usuario_id);
        params.add("distribuidoraId", GlobalVariables.distribuidoraId);

        new WS(GlobalVariables.url + "rutas/entregas", params, result -> {
            loader.clearAnimation();
            loader.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(result);
                // The "clientes" array and "numEntregas" are required, and each row needs every
                // key read below except "total"; otherwise the catch shows a connection toast.
                JSONArray jsonTiendas = json.getJSONArray("clientes");

                // Obtener el número de entregas
                String numEntregas = json.getString("numEntregas");

                // Establecer el texto en el tv_monto_ruta
                tv_monto_ruta.setText("Nº de Entregas: " + numEntregas);
                tv_monto_ruta.setVisibility(View.VISIBLE);

                items = new ArrayList<>();

                // Stored globally, though cargarDatosGuardados does not read it back.
                GlobalVariables.numEntregasGuardado = numEntregas;

                for (int i = 0; i < jsonTiendas.length(); i++) {
                    JSONObject item = jsonTiendas.getJSONObject(i);
                    String itemId = item.getString("id");
                    String itemEstablecimiento = item.getString("establecimiento");
                    String itemDireccion = item.getString("direccion");
                    String itemEstado = item.getString("estado");
                    String itemFoto = item.getString("foto");
                    // The client name is nombres and apellidos joined by one space.
                    String itemCliente = item.getString("nombres") + " " + item.getString("apellidos");
                    String itemIdentificacion = item.getString("identificacion");
                    String itemContacto = item.getString("contacto");
                    String itemTelefono = item.getString("telefono");
                    String itemEmail = item.getString("correo");
                    String itemMetodoPago = item.getString("metodoPago");
                    String itemFactura = item.getString("factura");
                    String itemNotaAdicional = item.getString("notaAdicional");
                    String itemLat = item.getString("lat");
                    String itemLng = item.getString("lng");
                    String itemPedidoId = item.getString("pedidoId");
                    // A missing total becomes "0.00", a value actualizarTextoMontoRuta can parse.
                    String itemTotal = item.optString("total", "0.00");
                    items.add(new ruta_model(itemId, itemEstablecimiento, itemDireccion, itemEstado, itemFoto,
                            itemCliente, itemIdentificacion, itemContacto, itemTelefono, itemEmail, itemMetodoPago, itemFactura, itemNotaAdicional, itemLat, itemLng, itemPedidoId, itemTotal));
                }

                // Guardar una copia de los datos de la ruta
                GlobalVariables.datosRutaGuardados = new ArrayList<>(items);

                // The four callbacks are: hacer pedido click, photo click, edit click, and the ver
                // pedido and card click that does the same as the first. Delivered rows ("1") open the
                // read-only delivered detail. Any other estado opens Pedido and finishes the host
                // activity, after storing the position so cargarDatosGuardados can scroll back to
                // it.
                adapter = new adapter_ruta(items, getActivity(), position -> {
                    if (!items.get(position).getEstadoRuta().equals("1")) {
                        GlobalVariables.ultimaPosicionRuta = position;
                        Intent intent = new Intent(getActivity(), Pedido.class);
                        intent.putExtra("pedidoId", items.get(position).getPedidoIdRuta());
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        detallePedido2(items.get(position).getPedidoIdRuta());
                    }
                }, position -> {
                    alertaFoto(
                            items.get(position).getFotoRuta(),
                            items.get(position).getNombreRuta(),
                            items.get(position).getIdRuta());
                }, new adapter_ruta.OnClickListener() {

                    // Unlike the other three callbacks, the edit click records the row, so the
                    // reload after a successful save scrolls back to it.
                    @Override
                    public void OnClick(int position) {
                        // Obtener información necesaria del cliente
                        ruta_model item = items.get(position);

                        // Configurar posición para scroll después de edición
                        posicionElementoEditado = position;

                        // Mostrar diálogo de edición
                        alertaEditar(
                                item.getIdRuta()
                        );
                    }
                }, position -> {
                    if (!items.get(position).getEstadoRuta().equals("1")) {
                        GlobalVariables.ultimaPosicionRuta = position;
                        Intent intent = new Intent(getActivity(), Pedido.class);
                        intent.putExtra("pedidoId", items.get(position).getPedidoIdRuta());
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        detallePedido2(items.get(position).getPedidoIdRuta());
                    }

                });
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);

                // Replaces the "Nº de Entregas" text set above with the delivered total and count;
                // numEntregas then remains only in GlobalVariables.numEntregasGuardado.
                actualizarTextoMontoRuta();
                tv_monto_ruta.setVisibility(View.VISIBLE);

                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);

                // Posted so the scroll happens after the new adapter is attached. The runnable
                // also resets the position, so one edit causes at most one scroll.
                if (posicionElementoEditado != -1) {
                    recyclerView.post(() -> {
                        recyclerView.scrollToPosition(posicionElementoEditado);
                        posicionElementoEditado = -1; // Resetear la posición
                    });
                }
            } catch (JSONException e) {
                // On a parse failure the adapter is not replaced; only the connection toast shows.
                e.printStackTrace();
                Toast.makeText(getContext(), "Comprueba tu Conexión a Internet", Toast.LENGTH_SHORT).show();
            }
        }, () -> {
            // Error callback: stops the loader and shows a toast, and nothing else changes.
            loader.clearAnimation();
            loader.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Comprueba tu Conexión a Internet", Toast.LENGTH_SHORT).show();
            Log.d("ERROR home", "onError dashboard datos");
        }, getContext());
    }

    /**
     * Runs a server search for the query text, or reloads the route through listaTiendas when the
     * text is empty. Results replace items and the adapter, with the same four callbacks as
     * listaTiendas, but are not saved to GlobalVariables, so a return from Pedido restores the
     * full cached route. The total line is recomputed over the matching rows only.
     */
    public void buscarClientes(String buscar) {
        Log.d("ClientesFragment", "buscar: " + buscar);

        // Disconnects the previous search's connection so that only the newest query keeps one
        // open; on the first search there is none.
        if (wsBuscar != null && wsBuscar.httpURLConnection != null) {
            wsBuscar.httpURLConnection.disconnect();
        }

        if (buscar.isEmpty()) {
            listaTiendas();
        } else {
            // The total line stays visible during a search; only the map card is hidden.
            cv_mapa.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
            loader.playAnimation();

            WS.Param params = new WS.Param();
            params.add("entregadorId", GlobalVariables.usuario_id);
            params.add("distribuidoraId", GlobalVariables.distribuidoraId);
            params.add("buscar", buscar);

            wsBuscar = new WS(GlobalVariables.url + "rutas/entregas/buscarClientesRuta", params, result -> {
                loader.clearAnimation();
                loader.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(result);
                    // A "clientes" array is required. Unlike listaTiendas, numEntregas is neither
                    // read nor saved here.
                    JSONArray jsonTiendas = json.getJSONArray("clientes");

                    // The list is replaced even when the search matches nothing, so an empty
                    // result shows an empty list.
                    items = new ArrayList<>();

                    for (int i = 0; i < jsonTiendas.length(); i++) {
                        JSONObject item = jsonTiendas.getJSONObject(i);
                        String itemId = item.getString("id");
                        String itemEstablecimiento = item.getString("establecimiento");
                        String itemDireccion = item.getString("direccion");
                        String itemEstado = item.getString("estado");
                        String itemFoto = item.getString("foto");
                        String itemCliente = item.getString("nombres") + " " + item.getString("apellidos");
                        String itemIdentificacion = item.getString("identificacion");
                        String itemContacto = item.getString("contacto");
                        String itemTelefono = item.getString("telefono");
                        String itemEmail = item.getString("correo");
                        String itemMetodoPago = item.getString("metodoPago");
                        String itemFactura = item.getString("factura");
                        String itemNotaAdicional = item.getString("notaAdicional");
                        String itemLat = item.getString("lat");
                        String itemLng = item.getString("lng");
                        String itemPedidoId = item.getString("pedidoId");
                        String itemTotal = item.optString("total", "0.00");

                        items.add(new ruta_model(itemId, itemEstablecimiento, itemDireccion, itemEstado, itemFoto,
                                itemCliente, itemIdentificacion, itemContacto, itemTelefono, itemEmail, itemMetodoPago, itemFactura, itemNotaAdicional, itemLat, itemLng, itemPedidoId, itemTotal));
                    }

                    // Same four callbacks as in listaTiendas, with positions that refer to the
                    // search results in items.
                    adapter = new adapter_ruta(items, getActivity(), position -> {
                        if (!items.get(position).getEstadoRuta().equals("1")) {
                            GlobalVariables.ultimaPosicionRuta = position;
                            Intent intent = new Intent(getActivity(), Pedido.class);
                            intent.putExtra("pedidoId", items.get(position).getPedidoIdRuta());
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            detallePedido2(items.get(position).getPedidoIdRuta());
                        }
                    }, position -> {
                        alertaFoto(
                                items.get(position).getFotoRuta(),
                                items.get(position).getNombreRuta(),
                                items.get(position).getIdRuta());
                    }, new adapter_ruta.OnClickListener() {

                        @Override
                        public void OnClick(int position) {
                            // Configurar posición para scroll después de edición
                            posicionElementoEditado = position;

                            // Mostrar diálogo de edición
                            alertaEditar(
                                    items.get(position).getIdRuta()
                            );
                        }
                    }, position -> {
                        if (!items.get(position).getEstadoRuta().equals("1")) {
                            GlobalVariables.ultimaPosicionRuta = position;
                            Intent intent = new Intent(getActivity(), Pedido.class);
                            intent.putExtra("pedidoId", items.get(position).getPedidoIdRuta());
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            detallePedido2(items.get(position).getPedidoIdRuta());
                        }
                    });
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);

                    actualizarTextoMontoRuta();
                    tv_monto_ruta.setVisibility(View.VISIBLE);

                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);

                    if (posicionElementoEditado != -1) {
                        recyclerView.post(() -> {
                            recyclerView.scrollToPosition(posicionElementoEditado);
                            posicionElementoEditado = -1; // Resetear la posición
                        });
                    }
                } catch (JSONException e) {
                    // Unlike listaTiendas, a parse failure or request error here shows no toast;
                    // the loader just stops.
                    e.printStackTrace();
                }
            }, () -> {
                // The search error callback only stops the loader.
                loader.clearAnimation();
                loader.setVisibility(View.GONE);
            }, getContext());
        }
    }

    /**
     * Opens the client edit dialog for clienteId. It requests infoCliente, then fills a form,
     * three spinners, the client's photo and a map with the stored point, and saves through
     * clientes/editarCliente. The point lives in latitud and longitud; a map tap replaces it, and
     * when the stored point is zero a GPS reading from location() does. A non-"0" error, bad JSON
     * or the error callback only shows a toast.
     */
    public void alertaEditar(String clienteId) {
        int width = 150;
        int height = 150;

        // The icons are rebuilt here because the edit map's store marker and the user marker
        // placed by location() both use them.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pin_store);
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

        smallMarkerIcon = BitmapDescriptorFactory.fromBitmap(smallMarker);

        Bitmap bCheck = BitmapFactory.decodeResource(getResources(), R.drawable.pin_store_check);
        Bitmap smallMarkerCheck = Bitmap.createScaledBitmap(bCheck, width, height, false);
        smallMarkerIconCheck = BitmapDescriptorFactory.fromBitmap(smallMarkerCheck);

        Bitmap bmpUser = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_truck);
        Bitmap smallMarkerUser = Bitmap.createScaledBitmap(bmpUser, width, height, false);
        smallMarkerIconUser = BitmapDescriptorFactory.fromBitmap(smallMarkerUser);

        loader.setVisibility(View.VISIBLE);
        uri_cliente_editar = null;

        WS.Param params = new WS.Param();
        params.add("clienteId", clienteId);
        params.add("distribuidoraId", GlobalVariables.distribuidoraId);
        params.add("entregadorId", GlobalVariables.usuario_id);

        new WS(GlobalVariables.url + "clientes/infoCliente", params, new WS.OnResult() {
            @Override
            public void OnResult(String result) {
                loader.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(result);
                    String error = json.getString("error");
                    if (error.equals("0")) {
                        String foto = json.getString("foto");
                        String tipo_identificacion = json.getString("tipo_identificacion");
                        String identificacion = json.getString("identificacion");
                        String nombres = json.getString("nombres");
                        String apellidos = json.getString("apellidos");
                        String establecimiento = json.getString("establecimiento");
                        String email = json.getString("email");
                        String contacto = json.getString("contacto");
                        String telefono = json.getString("telefono");
                        String nota_adicional = json.getString("nota_adicional");
                        String factura = json.getString("factura");
                        String direccion = json.getString("direccion");
                        String metodo_pago = json.getString("metodo_pago");
                        // A missing coordinate becomes 0.0, and a zero in either coordinate later
                        // counts as no stored point.
                        latitud = json.optDouble("latitud", 0.0);
                        longitud = json.optDouble("longitud", 0.0);
                        Log.d("RutaFragment", "testLatitud: " + latitud);
                        Log.d("RutaFragment", "testLongitud: " + longitud);


                        ViewGroup viewGroup = view.findViewById(android.R.id.content);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.alert_editar_cliente_ruta, viewGroup, false);
                        // Kept in viewEditar because location() creates its own info-window
                        // adapters outside this callback and inflates them against this dialog's
                        // map.
                        viewEditar = view1;

                        builder.setCancelable(true);
                        builder.setView(view1);
                        alertDialog3 = builder.create();
                        alertDialog3.setCancelable(true);
                        alertDialog3.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        ImageButton close = view1.findViewById(R.id.close_alert_editar_cliente);
                        LottieAnimationView loader_editar = view1.findViewById(R.id.loader_alert_editar_cliente);
                        ImageView transparent_img = view1.findViewById(R.id.transparent_img_editar_cliente);
                        // img_editar is a field so resultImage can show an image picked while this
                        // dialog is open.
                        img_editar = view1.findViewById(R.id.img_alert_editar_cliente);
                        TextView tv_elegir_imagen_editar = view1.findViewById(R.id.tv_elegir_imagen_editar_cliente);
                        Spinner sp_identificacion = view1.findViewById(R.id.sp_tipo_identificacion_editar_cliente);
                        EditText et_n_identificacion = view1.findViewById(R.id.et_identificacion_editar_cliente);
                        EditText et_nombres_editar = view1.findViewById(R.id.et_nombres_editar_cliente);
                        EditText et_apellidos_editar = view1.findViewById(R.id.et_apellidos_editar_cliente);
                        EditText et_establecimiento_editar = view1.findViewById(R.id.et_establecimiento_editar_cliente);
                        EditText et_correo_editar = view1.findViewById(R.id.et_correo_editar_cliente);
                        EditText et_contacto_editar = view1.findViewById(R.id.et_contacto_editar_cliente);
                        EditText et_telefono_editar = view1.findViewById(R.id.et_telefono_editar_cliente);
                        EditText et_direccion = view1.findViewById(R.id.et_direccion_editar_cliente);

                        Spinner sp_metodo_pago_editar = view1.findViewById(R.id.sp_metodo_pago_editar_cliente);
                        Spinner sp_factura_editar = view1.findViewById(R.id.sp_factura_editar_cliente);
                        EditText et_nota_editar = view1.findViewById(R.id.et_nota_editar_cliente);
                        Button btn_guardar_cambios_editar = view1.findViewById(R.id.btn_guardar_cambios_editar_cliente);
                        // Reassigned to this dialog's image loader, which resultImage hides after
                        // a pick or a cancel.
                        loading_img_cliente_editar = view1.findViewById(R.id.loader_img_editar_cliente);


                        // An empty foto shows the placeholder directly; a URL that fails to load
                        // falls back to the same placeholder.
                        if (!foto.isEmpty()) {
                            Picasso.get().load(foto).error(R.drawable.error_placeholder).into(img_editar);
                        } else {
                            Picasso.get().load(R.drawable.error_placeholder).into(img_editar);
                        }

                        // While this dialog is showing, resultImage only previews the pick and
                        // stores its URI; the upload waits for the save button.
                        tv_elegir_imagen_editar.setOnClickListener(v -> {
                            loading_img_cliente_editar.setVisibility(View.VISIBLE);
                            ImagePicker.Companion.with(getActivity())
                                    .cropSquare()
                                    .compress(200)
                                    .createIntent(intent -> {
                                        resultImage.launch(intent);
                                        return Unit.INSTANCE;
                                    });
                        });

                        // Position 0 is a hint: it is disabled in the dropdown, and the save
                        // checks treat it as nothing chosen.
                        String[] array_identificacion = {"Selecciona...", "Cédula", "RUC", "Pasaporte"};
                        ArrayAdapter<CharSequence> adapter_identificacion = new ArrayAdapter<CharSequence>(getActivity(), R.layout.item_spinner, array_identificacion) {
                            @Override
                            public boolean isEnabled(int position) {
                                return position != 0;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                // In the dropdown, the hint row is gray and the real options are
                                // dark.
                                if (position == 0) {
                                    // Establecer el color gris para la opción de hint
                                    tv.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    // Dejar todas las demás opciones en color oscuro
                                    tv.setTextColor(getResources().getColor(R.color.dark));
                                }
                                return view;
                            }
                        };
                        adapter_identificacion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_identificacion.setAdapter(adapter_identificacion);
                        sp_identificacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                String item = adapterView.getItemAtPosition(position).toString();
                                Log.d("IDENTIFICACION", "identificación : " + item);
                                // The closed spinner shows its text dark for a real choice and in
                                // gray2 for the hint.
                                if (position > 0) {
                                    Log.d("IDENTIFICACION", "identificación : " + item);
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.dark));
                                } else {
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.gray2));
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // Maps the stored identification code to a spinner position: "04" to RUC
                        // (2), "05" to Cédula (1) and "07" to Pasaporte (3). Any other code leaves
                        // the hint selected, and saving is refused until a real choice is made.
                        if (tipo_identificacion.equals("04")) {
                            sp_identificacion.setSelection(2);
                        } else if (tipo_identificacion.equals("05")) {
                            sp_identificacion.setSelection(1);
                        } else if (tipo_identificacion.equals("07")) {
                            sp_identificacion.setSelection(3);
                        }

                        et_n_identificacion.setText(identificacion);
                        et_nombres_editar.setText(nombres);
                        et_apellidos_editar.setText(apellidos);
                        et_establecimiento_editar.setText(establecimiento);
                        et_correo_editar.setText(email);
                        et_contacto_editar.setText(contacto);
                        et_telefono_editar.setText(telefono);
                        et_nota_editar.setText(nota_adicional);
                        et_direccion.setText(direccion);

                        // The position is also the value sent: 0 is the hint, then 1 to 4 in the
                        // order listed.
                        String[] array_metodo = {"Selecciona...", "Efectivo", "Cheque", "Transferencia o Depósito", "Crédito a 15 días"};
                        ArrayAdapter<CharSequence> adapter_metodo = new ArrayAdapter<CharSequence>(getActivity(), R.layout.item_spinner, array_metodo) {
                            @Override
                            public boolean isEnabled(int position) {
                                return position != 0;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                if (position == 0) {
                                    // Establecer el color gris para la opción de hint
                                    tv.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    // Dejar todas las demás opciones en color oscuro
                                    tv.setTextColor(getResources().getColor(R.color.dark));
                                }
                                return view;
                            }
                        };
                        adapter_metodo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_metodo_pago_editar.setAdapter(adapter_metodo);
                        sp_metodo_pago_editar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                String item = adapterView.getItemAtPosition(position).toString();
                                Log.d("METODO DE PAGO", "metodo de pago : " + item);
                                if (position > 0) {
                                    Log.d("METODO DE PAGO", "metodo de pago : " + item);
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.dark));
                                } else {
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.gray2));
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // Factura positions are 0 for the hint, 1 for "Si" and 2 for "No"; the
                        // save sends the position as text.
                        String[] array_factura = {"Selecciona...", "Si", "No"};
                        ArrayAdapter<CharSequence> adapter_factura = new ArrayAdapter<CharSequence>(getActivity(), R.layout.item_spinner, array_factura) {
                            @Override
                            public boolean isEnabled(int position) {
                                return position != 0;
                            }

                            @Override
                            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                View view = super.getDropDownView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                if (position == 0) {
                                    // Establecer el color gris para la opción de hint
                                    tv.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    // Dejar todas las demás opciones en color oscuro
                                    tv.setTextColor(getResources().getColor(R.color.dark));
                                }
                                return view;
                            }
                        };
                        adapter_factura.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sp_factura_editar.setAdapter(adapter_factura);
                        sp_factura_editar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                                String item = adapterView.getItemAtPosition(position).toString();
                                Log.d("FACTURA", "factura : " + item);
                                if (position > 0) {
                                    Log.d("FACTURA", "factura : " + item);
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.dark));
                                } else {
                                    ((TextView) view).setTextColor(getResources().getColor(R.color.gray2));
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        Log.d("ClientesFragment", "metodoPago: " + Integer.parseInt(metodo_pago));
                        Log.d("ClientesFragment", "factura: " + Integer.parseInt(factura));
                        // metodo_pago and factura from the server are used directly as spinner
                        // positions, so "2" selects "Cheque" and "1" selects "Si".
                        sp_metodo_pago_editar.setSelection(Integer.parseInt(metodo_pago));
                        sp_factura_editar.setSelection(Integer.parseInt(factura));

                        close.setOnClickListener(view -> {
                            alertDialog3.dismiss();
                        });

                        // Save handler. It collects the form and checks the fields in order; on
                        // the first failing check it shows that check's toast and sends nothing.
                        // The note is the only optional field.
                        btn_guardar_cambios_editar.setOnClickListener(botonGuardar -> {
                            int tipoIdentificacionId = sp_identificacion.getSelectedItemPosition();
                            String tipoIdentificacion = "";
                            // Reverse of the mapping used to fill the form: position 1 gives "05",
                            // 2 gives "04" and 3 gives "07". The hint leaves the code empty, which
                            // the first check refuses.
                            switch (tipoIdentificacionId) {
                                case 1:
                                    tipoIdentificacion = "05";
                                    break;
                                case 2:
                                    tipoIdentificacion = "04";
                                    break;
                                case 3:
                                    tipoIdentificacion = "07";
                                    break;
                            }
                            String identificacion1 = et_n_identificacion.getText().toString();
                            String nombres1 = et_nombres_editar.getText().toString();
                            String apellidos1 = et_apellidos_editar.getText().toString();
                            String establecimiento1 = et_establecimiento_editar.getText().toString();
                            String correo = et_correo_editar.getText().toString();
                            String contacto1 = et_contacto_editar.getText().toString();
                            String telefono1 = et_telefono_editar.getText().toString();
                            int metodoPagoId = sp_metodo_pago_editar.getSelectedItemPosition();
                            // Sent as the selected position: "Cheque" becomes "2". The hint (0)
                            // is refused below.
                            String metodoPago = "" + metodoPagoId;
                            int facturaId = sp_factura_editar.getSelectedItemPosition();
                            // Sent as the position, so "Si" becomes "1" and "No" becomes "2".
                            String factura1 = "" + facturaId;
                            String notaAdicional = et_nota_editar.getText().toString();

                            if (tipoIdentificacion.isEmpty()) {
                                Toast.makeText(getActivity(), "Seleccione un tipo de identificación", Toast.LENGTH_SHORT).show();
                            } else if (identificacion1.isEmpty()) {
                                Toast.makeText(getActivity(), "Escriba la identificación", Toast.LENGTH_SHORT).show();
                            } else if (nombres1.isEmpty()) {
                                Toast.makeText(getActivity(), "Escriba los nombres", Toast.LENGTH_SHORT).show();
                            } else if (apellidos1.isEmpty()) {
                                Toast.makeText(getActivity(), "Escriba los apellidos", Toast.LENGTH_SHORT).show();
                            } else if (establecimiento1.isEmpty()) {
                                Toast.makeText(getActivity(), "Escriba el nombre del establecimiento", Toast.LENGTH_SHORT).show();
                            } else if (correo.isEmpty()) {
                                Toast.makeText(getActivity(), "Escriba el correo electrónico", Toast.LENGTH_SHORT).show();
                            } else if (contacto1.isEmpty()) {
                                Toast.makeText(getActivity(), "Escriba el contacto", Toast.LENGTH_SHORT).show();
                            } else if (telefono1.isEmpty()) {
                                Toast.makeText(getActivity(), "Escriba el teléfono", Toast.LENGTH_SHORT).show();
                            } else if (metodoPagoId == 0) {
                                Toast.makeText(getActivity(), "Seleccione un método de pago", Toast.LENGTH_SHORT).show();
                            } else if (facturaId == 0) {
                                Toast.makeText(getActivity(), "Llene el campo Factura", Toast.LENGTH_SHORT).show();
                            } else if (et_direccion.getText().toString().isEmpty()) {
                                Toast.makeText(getActivity(), "Llene el campo Dirección", Toast.LENGTH_SHORT).show();
                            } else {
                                String direccion2 = et_direccion.getText().toString();
                                // Stays visible until one of the posted outcomes below hides it.
                                loader_editar.setVisibility(View.VISIBLE);

                                Thread thread = null;

                                // A copy the lambdas can capture, since they need an effectively
                                // final variable.
                                String finalTipoIdentificacion = tipoIdentificacion;
                                // With a picked image, the form goes out as multipart with both
                                // image variants; otherwise it sends fields only.
                                if (uri_cliente_editar != null) {
                                    // Image path. ImageProcessor runs on this thread and hands
                                    // back two streams, then the multipart request runs on a
                                    // further thread.
                                    thread = new Thread(() -> {
                                        try {
                                            ImageProcessor imageProcessor = new ImageProcessor((AppCompatActivity) getActivity());
                                            imageProcessor.processImage(uri_cliente_editar, new ImageProcessor.CallbackIS() {
                                                @Override
                                                public void onComplete(InputStream[] inputStreams) {
                                                    // Null streams mean processing failed; nothing is
                                                    // sent, and the loader hides with a failure toast.
                                                    if (inputStreams == null) {
                                                        botonGuardar.post(() -> {
                                                            loader_editar.setVisibility(View.GONE);
                                                            Toast.makeText(getActivity(), "Hubo un error al actualizar la información, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                                        });
                                                        return;
                                                    }
                                                    InputStream resizedImageStream = inputStreams[0];
                                                    InputStream compressedImageStream = inputStreams[1];

                                                    new Thread(() -> {
                                                        try {
                                                            // Same endpoint and form fields as the no-image
                                                            // branch below, plus two image parts after the
                                                            // fields.
                                                            MultipartUtility multipart = new MultipartUtility(GlobalVariables.url + "clientes/editarCliente");
                                                            multipart.addFormField("tipoIdentificacion", finalTipoIdentificacion);
                                                            multipart.addFormField("clienteId", clienteId);
                                                            multipart.addFormField("identificacion", identificacion1);
                                                            multipart.addFormField("nombres", nombres1);
                                                            multipart.addFormField("apellidos", apellidos1);
                                                            multipart.addFormField("establecimiento", establecimiento1);
                                                            multipart.addFormField("correo", correo);
                                                            multipart.addFormField("contacto", contacto1);
                                                            multipart.addFormField("telefono", telefono1);
                                                            multipart.addFormField("metodoPago", metodoPago);
                                                            multipart.addFormField("factura", factura1);
                                                            // latitud and longitud hold the last tapped point or
                                                            // GPS reading. ciudad_map_editar is whatever
                                                            // getAddressEditar last found, and it stays null if no
                                                            // lookup has succeeded.
                                                            multipart.addFormField("latitud", "" + latitud);
                                                            multipart.addFormField("longitud", "" + longitud);
                                                            multipart.addFormField("direccion", direccion2);
                                                            multipart.addFormField("ciudad", ciudad_map_editar);
                                                            multipart.addFormField("notaAdicional", notaAdicional);
                                                            multipart.addFormField("distribuidoraId", GlobalVariables.distribuidoraId);
                                                            multipart.addFormField("entregadorId", GlobalVariables.usuario_id);

                                                            // The part names and file names match the photo
                                                            // upload in alertaFoto.
                                                            multipart.addFilePart("imgx1", resizedImageStream, "imgx1.jpg");
                                                            multipart.addFilePart("imgx2", compressedImageStream, "imgx2.jpg");

                                                            // A body that is not JSON or lacks "error" ends in
                                                            // the catch below with the failure toast.
                                                            String result = multipart.finish();
                                                            JSONObject response = new JSONObject(result);
                                                            Log.d("ClientesFragment", result + " - ");
                                                            String error = response.getString("error");
                                                            // UI work goes back to the main thread through the
                                                            // save button's view, so none runs once the screen is
                                                            // left (getActivity() is null then). On success
                                                            // the edit dialog closes and the list reloads, then
                                                            // scrolls to posicionElementoEditado.
                                                            botonGuardar.post(() -> {
                                                                if (error.equals("0")) {
                                                                    loader_editar.setVisibility(View.GONE);
                                                                    Toast.makeText(getActivity(), "¡Información Actualizada!", Toast.LENGTH_SHORT).show();
                                                                    alertDialog3.dismiss();
                                                                    listaTiendas();
                                                                } else {
                                                                    loader_editar.setVisibility(View.GONE);
                                                                    Toast.makeText(getActivity(), "Hubo un error al actualizar la información, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            botonGuardar.post(() -> {
                                                                loader_editar.setVisibility(View.GONE);
                                                                Toast.makeText(getActivity(), "Hubo un error al actualizar la información, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                                            });
                                                        }
                                                    })

                                                            .start();
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            botonGuardar.post(() -> {
                                                loader_editar.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(), "Hubo un error al actualizar la información, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                            });
                                        }
                                    });
                                    thread.start();
                                } else {
                                    // No-image path: the same fields without file parts, sent from
                                    // a single worker thread.
                                    thread = new Thread(() -> {
                                        try {
                                            MultipartUtility multipart = new MultipartUtility(GlobalVariables.url + "clientes/editarCliente");
                                            multipart.addFormField("tipoIdentificacion", finalTipoIdentificacion);
                                            multipart.addFormField("clienteId", clienteId);
                                            multipart.addFormField("identificacion", identificacion1);
                                            multipart.addFormField("nombres", nombres1);
                                            multipart.addFormField("apellidos", apellidos1);
                                            multipart.addFormField("establecimiento", establecimiento1);
                                            multipart.addFormField("correo", correo);
                                            multipart.addFormField("contacto", contacto1);
                                            multipart.addFormField("telefono", telefono1);
                                            multipart.addFormField("metodoPago", metodoPago);
                                            multipart.addFormField("factura", factura1);
                                            multipart.addFormField("notaAdicional", notaAdicional);
                                            multipart.addFormField("latitud", "" + latitud);
                                            multipart.addFormField("longitud", "" + longitud);
                                            multipart.addFormField("direccion", direccion2);
                                            multipart.addFormField("ciudad", ciudad_map_editar);
                                            multipart.addFormField("distribuidoraId", GlobalVariables.distribuidoraId);
                                            multipart.addFormField("entregadorId", GlobalVariables.usuario_id);
                                            String result1 = multipart.finish();
                                            JSONObject response = new JSONObject(result1);
                                            Log.d("ClientesFragment", result1 + " - ");
                                            String error1 = response.getString("error");
                                            botonGuardar.post(() -> {
                                                if (error1.equals("0")) {
                                                    loader_editar.setVisibility(View.GONE);
                                                    Toast.makeText(getActivity(), "¡Información Actualizada!", Toast.LENGTH_SHORT).show();
                                                    alertDialog3.dismiss();
                                                    listaTiendas();
                                                } else {
                                                    loader_editar.setVisibility(View.GONE);
                                                    Toast.makeText(getActivity(), "Hubo un error al actualizar la información, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            botonGuardar.post(() -> {
                                                loader_editar.setVisibility(View.GONE);
                                                Toast.makeText(getActivity(), "Hubo un error al actualizar la información, comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                            });
                                        }
                                    });
                                    thread.start();
                                }
                            }
                        });

                        int width = 150;
                        int height = 150;

                        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pin_store);
                        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

                        smallMarkerIcon = BitmapDescriptorFactory.fromBitmap(smallMarker);


                        // The dialog's MapView is outside the fragment's lifecycle forwarding, so
                        // it is created and resumed here by hand, with a Bundle taken from
                        // alertDialog3.onSaveInstanceState().
                        MapView mapViewEditar = view1.findViewById(R.id.map_editar_cliente);
                        MapsInitializer.initialize(getActivity().getApplicationContext());

                        Bundle savedInstanceState = alertDialog3.onSaveInstanceState();
                        mapViewEditar.onCreate(savedInstanceState);
                        mapViewEditar.onResume();

                        loading_map_editar = view1.findViewById(R.id.loader_mapa_editar_cliente);
                        tv_direccion_map_editar = view1.findViewById(R.id.tv_direccion_editar_cliente);

                        ScrollView mainScrollView = view1.findViewById(R.id.scrollView_editar_cliente);

                        // A transparent image over the map takes the touches. On down and move it
                        // stops the ScrollView from intercepting and returns false, so the gesture
                        // reaches the map below; on up it lets the ScrollView intercept again.
                        transparent_img.setOnTouchListener((v, event) -> {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Disallow ScrollView to intercept touch events.
                                    mainScrollView.requestDisallowInterceptTouchEvent(true);
                                    return false;

                                case MotionEvent.ACTION_UP:
                                    // Allow ScrollView to intercept touch events.
                                    mainScrollView.requestDisallowInterceptTouchEvent(false);
                                    return true;

                                case MotionEvent.ACTION_MOVE:
                                    mainScrollView.requestDisallowInterceptTouchEvent(true);
                                    return false;

                                default:
                                    return true;
                            }
                        });

                        // Runs on the main thread once the map is ready. Setting the default
                        // locale to "es" changes it for the whole process; from then on the
                        // Geocoder lookups use it.
                        mapViewEditar.getMapAsync(googleMap -> {
                            try {
                                mMapEditar = googleMap;
                                String languageToLoad = "es";
                                Locale locale = new Locale(languageToLoad);
                                Locale.setDefault(locale);
                                Configuration config = new Configuration();
                                config.locale = locale;
                                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                                try {
                                    // Failures in this call are logged, and the rest of the map
                                    // setup continues.
                                    mMapEditar.getUiSettings().setMyLocationButtonEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // For dropping a marker at a point on the Map
                                loading_map_editar.setVisibility(View.VISIBLE);
                                // A stored nonzero point gets the store marker at zoom 17.
                                // Otherwise the location permission is requested, and location()
                                // places the GPS marker when a reading arrives.
                                try {
                                    if (latitud != 0 && longitud != 0) {
                                        Log.d("LATITUD LONGITUD 2", "latitud : " + latitud + " longitud : " + longitud);
                                        final LatLng latLng = new LatLng(latitud, longitud);
                                        MarkerOptions options = new MarkerOptions();
                                        // getAddressEditar geocodes synchronously and stores
                                        // ciudad_map_editar, which the save request sends.
                                        options.title(getAddressEditar(latLng));
                                        options.position(latLng);
                                        Log.d("smallmarkericon", "test" + smallMarkerIcon);
                                        options.icon(smallMarkerIcon);
                                        mMapEditar.addMarker(options);
                                        mMapEditar.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                                        mMapEditar.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                            @Override
                                            public void onInfoWindowClick(@NonNull Marker marker) {
                                                // The delivery person's own marker is titled with
                                                // their name and is excluded; a click on any other
                                                // info window opens irMaps.
                                                if (!marker.getTitle().equals(GlobalVariables.nombres + " " + GlobalVariables.apellidos)) {
                                                    irMaps(marker);
                                                }
                                            }
                                        });
                                        mMapEditar.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                            @Override
                                            public View getInfoWindow(Marker marker) {
                                                return null;
                                            }

                                            @Override
                                            public View getInfoContents(Marker marker) {
                                                // Custom info contents, with only the title filled
                                                // here. getInfoWindow returns null, so the default
                                                // frame wraps these contents.
                                                View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_contents,
                                                        viewEditar.findViewById(R.id.map_editar_cliente), false);

                                                TextView title = infoWindow.findViewById(R.id.title2);
                                                title.setText(marker.getTitle());
                                                return infoWindow;
                                            }
                                        });
                                        loading_map_editar.setVisibility(View.GONE);
                                    } else {
                                        // loading_map_editar stays visible until location() gets
                                        // an accurate reading and geocodes it.
                                        locationPermissionRequest.launch(new String[]{
                                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                                android.Manifest.permission.ACCESS_COARSE_LOCATION
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loading_map_editar.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "Error, Comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                                }

                                // A tap moves the client point. The map is cleared, which removes
                                // every marker including the GPS one; a store marker goes on the
                                // tapped spot; and latitud and longitud take its coordinates for
                                // the save request.
                                mMapEditar.setOnMapClickListener(latLng -> {
                                    loading_map_editar.setVisibility(View.VISIBLE);
                                    MarkerOptions markerOptions = new MarkerOptions();
                                    markerOptions.position(latLng);
                                    markerOptions.title(getAddressEditar(latLng));
                                    markerOptions.icon(smallMarkerIcon);
                                    mMapEditar.clear();

                                    CameraUpdate location = CameraUpdateFactory.newLatLngZoom(latLng, 17);
                                    mMapEditar.animateCamera(location);

                                    mMapEditar.addMarker(markerOptions);

                                    latitud = latLng.latitude;
                                    longitud = latLng.longitude;

                                    getAddressEditar(latLng);
                                });

                                // Set after the branch above whichever way it went, so these
                                // listeners replace the ones set for a stored point; this adapter
                                // also fills the snippet.
                                mMapEditar.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(@NonNull Marker marker) {
                                        if (!marker.getTitle().equals(GlobalVariables.nombres + " " + GlobalVariables.apellidos)) {
                                            irMaps(marker);
                                        }
                                    }
                                });

                                mMapEditar.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                    @Override
                                    public View getInfoWindow(Marker marker) {
                                        return null;
                                    }

                                    @Override
                                    public View getInfoContents(Marker marker) {
                                        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_contents,
                                                view1.findViewById(R.id.map_editar_cliente), false);

                                        TextView title = infoWindow.findViewById(R.id.title2);
                                        title.setText(marker.getTitle());

                                        TextView snippet = infoWindow.findViewById(R.id.snippet);
                                        snippet.setText(marker.getSnippet());
                                        return infoWindow;
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });

                        // Shown last, once the form is filled and the map setup has been
                        // requested.
                        alertDialog3.show();
                    } else {
                        Toast.makeText(getContext(), "Hubo un error al obtener la información, comprueba tu conexión a internet", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Hubo un error al obtener la información, comprueba tu conexión a internet", Toast.LENGTH_LONG).show();
                }
            }
        }, () -> {
            loader.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Hubo un error al obtener la información, comprueba tu conexión a internet", Toast.LENGTH_LONG).show();
        }, getContext());
    }

    /**
     * Geocodes latLng on the calling thread for the edit dialog and returns the first address
     * line. On success it stores the city, the country and the coordinates in the matching
     * *_map_editar fields. On IOException or no result it returns "No Address Found" and leaves
     * those fields as the previous lookup set them. A null locality makes ciudad_map_editar null.
     */
    private String getAddressEditar(LatLng latLng) {
        loading_map_editar.setVisibility(View.VISIBLE);
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();

            FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
            android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            Bundle args = new Bundle();
            args.putDouble("lat", latLng.latitude);
            args.putDouble("long", latLng.longitude);
            args.putString("address", address);
            ciudad_map_editar = city;
            pais_map_editar = country;
            latitud_map_editar = latLng.latitude;
            longitud_map_editar = latLng.longitude;
            loading_map_editar.setVisibility(View.GONE);
            return address;
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            loading_map_editar.setVisibility(View.GONE);
        }
        return "No Address Found";

    }

    /**
     * Switches the screen to the route map. It builds the three marker icons, asks for location
     * permission (a fine grant starts locationMapa) and prepares mMap asynchronously. Markers are
     * drawn here only if a device position is already known; otherwise the first accurate reading
     * in locationMapa draws them.
     */
    public void getMapa() {
        recyclerView.setVisibility(View.GONE);
        layout_error.setVisibility(View.GONE);
        no_hay_ruta.setVisibility(View.GONE);
        // The list loader is hidden; map progress uses loading_map instead.
        loader.setVisibility(View.GONE);
        cv_mapa.setVisibility(View.VISIBLE);

        int width = 150;
        int height = 150;

        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.pin_store);
        Bitmap smallMarker = Bitmap.createScaledBitmap(b, width, height, false);
        smallMarkerIcon = BitmapDescriptorFactory.fromBitmap(smallMarker);

        Bitmap bCheck = BitmapFactory.decodeResource(getResources(), R.drawable.pin_store_check);
        Bitmap smallMarkerCheck = Bitmap.createScaledBitmap(bCheck, width, height, false);
        smallMarkerIconCheck = BitmapDescriptorFactory.fromBitmap(smallMarkerCheck);

        Bitmap bmpUser = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin_truck);
        Bitmap smallMarkerUser = Bitmap.createScaledBitmap(bmpUser, width, height, false);
        smallMarkerIconUser = BitmapDescriptorFactory.fromBitmap(smallMarkerUser);


        // Launched on every call, before getMapAsync.
        locationPermissionRequestMapa.launch(new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        });

        mMapView.getMapAsync(googleMap -> {
            try {
                // mMap is what setupMarkers, locationMapa and GetRoute draw on.
                mMap = googleMap;
                // Same process-wide switch of the default locale to "es" as when the edit map
                // becomes ready.
                String languageToLoad = "es";
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());

                try {
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loading_map.setVisibility(View.VISIBLE);

                try {
                    // Zero means no reading yet, in which case locationMapa calls setupMarkers
                    // later.
                    if (latitudMapa != 0 && longitudMapa != 0) {
                        setupMarkers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loading_map.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "Error, Comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
                }

                mMap.setOnMapClickListener(latLng -> {
                    // tocar el mapa no crea ningún marcador
                });

                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(@NonNull Marker marker) {
                        // As on the edit map, the user's own marker does not open irMaps.
                        if (!marker.getTitle().equals(GlobalVariables.nombres + " " + GlobalVariables.apellidos)) {
                            irMaps(marker);
                        }
                    }
                });

                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // Fills the title and the snippet. Markers from setupMarkers carry the
                        // store name and the address on two lines of the title.
                        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_contents,
                                view.findViewById(R.id.map_ruta), false);

                        TextView title = infoWindow.findViewById(R.id.title2);
                        title.setText(marker.getTitle());

                        TextView snippet = infoWindow.findViewById(R.id.snippet);
                        snippet.setText(marker.getSnippet());
                        return infoWindow;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Redraws the route map from items and the device position. Every row with nonzero coordinates
     * gets a marker, and the camera fits the device position and all markers. Pending rows (estado
     * "0") also become route points; when any exist, the one furthest from the device becomes the
     * destination, and GetRoute draws the driving route through the rest. items must be loaded,
     * and each lat and lng must parse as a number.
     */
    public void setupMarkers() {
        // Limpiar el mapa de todos los marcadores y polilíneas existentes
        mMap.clear();

        // Crear un objeto LatLngBounds.Builder para construir los límites que cubren todos los marcadores
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        // Crear un objeto LatLng para el punto de inicio de la ruta
        LatLng firstPoint = new LatLng(latitudMapa, longitudMapa);
        // The device position is included in the bounds, so the camera shows it even when no stop
        // has a marker.
        boundsBuilder.include(firstPoint);

        // Crear una lista de objetos LatLng para almacenar los puntos intermedios en la ruta
        ArrayList<LatLng> listWaypoints = new ArrayList<>();

        // Iterar a través de la lista de elementos de entrega para crear marcadores para cada destino
        for (int i = 0; i < items.size(); i++) {
            ruta_model item = items.get(i);
            // Coordinates arrive as strings, and Double.parseDouble throws on text that is not a
            // number.
            double lat = Double.parseDouble(item.getLatRuta());
            double lng = Double.parseDouble(item.getLngRuta());

            // Omitir el marcador si las coordenadas son inválidas
            if (lat == 0.0 || lng == 0.0) {
                continue;
            }

            LatLng latLng = new LatLng(lat, lng);

            // Only pending rows feed the route; delivered rows still get a marker, with the check
            // icon.
            if (item.getEstadoRuta().equals("0")) {
                listWaypoints.add(latLng);
            }

            // Crear un objeto MarkerOptions para el marcador
            MarkerOptions options = new MarkerOptions();
            // One blocking geocode per marker; the title holds the store name and the address on
            // two lines.
            options.title(item.getNombreRuta() + "\n" + getAddress(latLng));
            options.position(latLng);

            // Establecer el ícono del marcador basado en el estado de la ruta
            if (!item.getEstadoRuta().equals("0")) {
                options.icon(smallMarkerIconCheck);
            } else {
                options.icon(smallMarkerIcon);
            }

            // Incluir la ubicación del marcador en los límites para todos los marcadores
            boundsBuilder.include(latLng);

            // Agregar el marcador al mapa
            mMap.addMarker(options);
        }

        // Crear un objeto LatLngBounds a partir del objeto LatLngBounds.Builder y establecer la cámara del mapa en consecuencia
        LatLngBounds bounds = boundsBuilder.build();
        // Uses mMapView's current pixel size and a 200-pixel padding, so it depends on the view
        // having been laid out.
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mMapView.getWidth(), mMapView.getHeight(), 200);
        mMap.moveCamera(cu);

        // Establecer el punto final como el punto más alejado de la lista de waypoints si la lista no está vacía
        if (!listWaypoints.isEmpty()) {
            // Example: with the device at A and pending stops B, C and D at 2 km, 5 km and 3 km, C
            // becomes the destination, and B and D are sent as intermediates that the route
            // request may reorder.
            LatLng lastPoint = findFurthestPoint(firstPoint, listWaypoints);

            // Takes the destination out of the intermediates; remove drops only the first entry
            // equal to it.
            listWaypoints.remove(lastPoint);

            String waypoints = "";

            for (LatLng point : listWaypoints) {
                if (waypoints.isEmpty()) {
                    waypoints = waypoints + point.latitude + "," + point.longitude;
                } else {
                    waypoints = waypoints + "|" + point.latitude + "," + point.longitude;
                }
            }

            // The key comes from a string resource. The task works on a background thread and adds
            // the polyline when done.
            GetRoute getRoute = new GetRoute(getResources().getString(R.string.maps_key2), firstPoint, lastPoint, listWaypoints);
            getRoute.execute();
        }
    }

    /**
     * Builds a Directions web service GET URL from the origin and destination as "lat,lng", the
     * waypoints string as given, driving mode with waypoint optimization, and the key last.
     * Example: origin 1.0,2.0 and destination 3.0,4.0 give "origin=1.0,2.0&destination=3.0,4.0".
     */
    private String getDirectionURL(LatLng origin, LatLng dest, String waypoints, String secret) {
        return "https://maps.googleapis.com/maps/api/directions/json?origin=" + origin.latitude + ","
                + origin.longitude + "&destination=" + dest.latitude + "," + dest.longitude + "&waypoints=" + waypoints + "&sensor=false&mode=driving&optimizeWaypoints=true&key=" + secret;
    }

    /**
     * Returns the point with the largest great-circle distance in meters from referencePoint, as
     * computed by SphericalUtil. The strict comparison keeps the first of several equally distant
     * points, and an empty list returns null; setupMarkers calls it only with a non-empty list.
     */
    public LatLng findFurthestPoint(LatLng referencePoint, ArrayList<LatLng> points) {
        LatLng furthestPoint = null;
        double maxDistance = -1;

        for (LatLng point : points) {
            double distance = SphericalUtil.computeDistanceBetween(referencePoint, point);
            if (distance > maxDistance) {
                maxDistance = distance;
                furthestPoint = point;
            }
        }

        return furthestPoint;
    }

    /**
     * Background task that fetches a Directions URL, maps the JSON to MapData with Gson and joins
     * the decoded polylines of every step of every leg of the first route into one path. Any
     * exception leaves the result empty, and onPostExecute still adds a polyline, which then has
     * no points.
     */
    private class GetDirection extends AsyncTask<Void, Void, List<List<LatLng>>> {
        private String url;

        public GetDirection(String url) {
            this.url = url;
        }

        @Override
        protected List<List<LatLng>> doInBackground(Void... params) {
            // A blocking call, which doInBackground runs off the main thread.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            List<List<LatLng>> result = new ArrayList<List<LatLng>>();
            try {
                Response response = client.newCall(request).execute();
                String data = response.body().string();
                Gson gson = new Gson();
                MapData respObj = gson.fromJson(data, MapData.class);

                List<LatLng> path = new ArrayList<LatLng>();
                Log.d("data:", data);

                // Only routes[0] is used. Legs and steps are concatenated in order, so the path
                // follows the whole route; an empty routes list throws and leaves the result
                // empty.
                for (int j = 0; j < respObj.routes.get(0).legs.size(); j++) {
                    for (int i = 0; i < respObj.routes.get(0).legs.get(j).steps.size(); i++) {
                        path.addAll(decodePolyline(respObj.routes.get(0).legs.get(j).steps.get(i).polyline.points));
                    }
                }
                result.add(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<List<LatLng>> result) {
            // One polyline that is 15 px wide and geodesic, in the primary color.
            PolylineOptions lineoption = new PolylineOptions();
            for (List<LatLng> path : result) {
                lineoption.addAll(path);
                lineoption.width(15);
                lineoption.color(getResources().getColor(R.color.primary));
                lineoption.geodesic(true);
            }
            mMap.addPolyline(lineoption);
        }
    }

    /**
     * Background task that asks the routes endpoint in GlobalVariables.url_rutas for one driving
     * route from origin through points to destination, with waypoint reordering allowed, and draws
     * its encoded polyline on mMap. doInBackground returns a single path, or an empty list after
     * any exception, such as an answer without routes. onPostExecute runs on the main thread and
     * adds the polyline either way.
     */
    private class GetRoute extends AsyncTask<Void, Void, List<List<LatLng>>> {

        private String apiKey;
        private LatLng origin;
        private LatLng destination;
        private ArrayList<LatLng> points;

        public GetRoute(String apiKey, LatLng origin, LatLng destination, ArrayList<LatLng> points) {
            this.apiKey = apiKey;
            this.origin = origin;
            this.destination = destination;
            this.points = points;
        }

        @Override
        protected List<List<LatLng>> doInBackground(Void... params) {

            List<List<LatLng>> result = new ArrayList<List<LatLng>>();

            try {

                // Each intermediate becomes a location object holding a latLng with latitude and
                // longitude, the same shape written for origin and destination below.
                JSONArray jsonPoints = new JSONArray();

                for (int i = 0; i < points.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonLocation = new JSONObject();
                    JSONObject latLngJson = new JSONObject();
                    latLngJson.put("latitude", points.get(i).latitude);
                    latLngJson.put("longitude", points.get(i).longitude);
                    jsonLocation.put("latLng", latLngJson);
                    jsonObject.put("location", jsonLocation);
                    jsonPoints.put(jsonObject);
                }

                OkHttpClient client = new OkHttpClient();

                // Create JSON body
                String jsonString = "{\n" +
                        "  \"origin\":{\n" +
                        "    \"location\":{\n" +
                        "      \"latLng\":{\n" +
                        "        \"latitude\": " + origin.latitude + ",\n" +
                        "        \"longitude\": " + origin.longitude + "\n" +
                        "      }\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"destination\":{\n" +
                        "    \"location\":{\n" +
                        "      \"latLng\":{\n" +
                        "        \"latitude\": " + destination.latitude + ",\n" +
                        "        \"longitude\": " + destination.longitude + "\n" +
                        "      }\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"intermediates\": " + jsonPoints + ",\n" +
                        "  \"optimizeWaypointOrder\": \"true\",\n" +
                        "  \"travelMode\": \"DRIVE\",\n" +
                        "  \"computeAlternativeRoutes\": false,\n" +
                        "  \"routeModifiers\": {\n" +
                        "    \"avoidTolls\": false,\n" +
                        "    \"avoidHighways\": false,\n" +
                        "    \"avoidFerries\": false\n" +
                        "  }\n" +
                        "}";

                // The body is hand-assembled text: the origin and destination numbers are spliced
                // in, the intermediates array is inserted through its toString(), and
                // optimizeWaypointOrder is sent as the string "true".
                Log.d("JSONString", jsonString.trim());
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(jsonString, JSON);

                // Create request
                Request request = new Request.Builder()
                        .url(GlobalVariables.url_rutas)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("X-Goog-Api-Key", apiKey)
                        .addHeader("X-Goog-FieldMask", "routes.duration,routes.distanceMeters,routes.polyline.encodedPolyline,routes.optimizedIntermediateWaypointIndex")
                        .post(body)
                        .build();

                // Send request and get response
                Response response = client.newCall(request).execute();

                // The response code is only logged. Only routes[0].polyline.encodedPolyline is
                // read, although the field mask also asks for duration, distance and the optimized
                // waypoint order; an error body without "routes" throws and yields an empty
                // result.
                String data = response.body().string();
                Log.d("RespuestaJSON (" + response.code() + ")", data);

                JSONObject jsonResponse = new JSONObject(data);
                JSONArray routesArray = jsonResponse.getJSONArray("routes");
                JSONObject firstRoute = routesArray.getJSONObject(0);
                JSONObject polylineObject = firstRoute.getJSONObject("polyline");
                String encodedPolyline = polylineObject.getString("encodedPolyline");

                List<LatLng> path = new ArrayList<LatLng>();
                path.addAll(decodePolyline(encodedPolyline));
                result.add(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<List<LatLng>> result) {
            // One polyline that is 15 px wide and geodesic, in the primary color; with an empty
            // result it has no points.
            PolylineOptions lineoption = new PolylineOptions();
            for (List<LatLng> path : result) {
                lineoption.addAll(path);
                lineoption.width(15);
                lineoption.color(getResources().getColor(R.color.primary));
                lineoption.geodesic(true);
            }
            // mMap is already set here, because setupMarkers used it before starting this task.
            mMap.addPolyline(lineoption);
        }
    }

    /**
     * Decodes an encoded polyline into points. Values are read in 5-bit chunks from characters
     * offset by 63, and 0x20 marks that another chunk follows. The lowest bit gives the sign, and
     * each value is a delta added to the running latitude or longitude in units of 1e-5 degrees.
     * Example: in "A@", 'A'-63 = 2 gives dlat = 1, and '@'-63 = 1 is odd, so dlng = ~0 = -1,
     * giving the point (0.00001, -0.00001). An empty string gives an empty list; a string ending
     * mid-value throws StringIndexOutOfBoundsException.
     */
    public static List<LatLng> decodePolyline(final String encodedPath) {
        int len = encodedPath.length();
        final List<LatLng> path = new ArrayList<LatLng>();
        int index = 0;
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                b = encodedPath.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Sign step: result 4 is even and gives 4>>1 = 2, while result 3 is odd and gives
            // ~(3>>1) = ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedPath.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Totals are scaled by 1e5, so an accumulated 3850000 becomes 38.5 degrees.
            LatLng p = new LatLng(lat / 1E5, lng / 1E5);
            path.add(p);
        }
        return path;
    }

    /**
     * Shows one product in a dialog held in alertDialog2: the name, description, price and
     * category as given, and a zoomable image. The image loads from foto with its "/x1/" segment
     * replaced by "/x2/"; a URL without "/x1/" loads unchanged. The stock notice and its gray
     * overlay are always hidden, and the Target replaces any earlier one in the target field.
     */
    public void alertaDetallesPedido(String foto, String nombre, String descripcion, String precio, String categoria) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.alert_detalles_producto, viewGroup, false);
        builder.setCancelable(true);
        builder.setView(view1);
        alertDialog2 = builder.create();

        alertDialog2.setCancelable(true);
        alertDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton close = view1.findViewById(R.id.close_alert_dp);
        TextView tv_nombre = view1.findViewById(R.id.tv_nombre_alert_dp);
        TextView tv_descripcion = view1.findViewById(R.id.tv_descripcion_alert_dp);
        TextView tv_precio = view1.findViewById(R.id.tv_precio_alert_dp);
        TextView tv_categoria = view1.findViewById(R.id.tv_categoria_alert_dp);
        TextView tv_stock = view1.findViewById(R.id.tv_sin_stock_alert_dp);
        LottieAnimationView loader_foto = view1.findViewById(R.id.loader_foto_alert_dp);
        View view_gray_stock = view1.findViewById(R.id.view_gray_alert_dp);

        img_producto = view1.findViewById(R.id.img_producto_alert_dp);

        tv_nombre.setText(nombre);
        tv_descripcion.setText(descripcion);
        tv_precio.setText(precio);
        tv_categoria.setText(categoria);

        img_producto.setMaxZoom(4.0f);

        Picasso.get()
                .load(foto.replace("/x1/", "/x2/"))
                .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        img_producto.setImageBitmap(bitmap);
                        bmp = bitmap;
                        loader_foto.clearAnimation();
                        loader_foto.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        img_producto.setImageResource(R.drawable.error_placeholder);
                        loader_foto.clearAnimation();
                        loader_foto.setVisibility(View.GONE);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        loader_foto.playAnimation();
                        loader_foto.setVisibility(View.VISIBLE);
                    }
                });

        tv_stock.setVisibility(View.GONE);
        view_gray_stock.setVisibility(View.GONE);

        close.setOnClickListener(view -> {
            alertDialog2.dismiss();
        });
        alertDialog2.show();
    }

    /**
     * Requests continuous high-accuracy updates for the route map and keeps only the first reading
     * accurate to 20 m or better; for example, a 35 m reading is skipped and a following 12 m
     * reading is used. That reading sets latitudMapa and longitudMapa, redraws the stop markers
     * and adds the delivery person's marker, and then the callback removes itself. Without fine
     * permission it returns at once and nothing is drawn.
     */
    private void locationMapa() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationRequest locationRequest = new LocationRequest();
        // Interval 0 asks for readings as fast as the provider delivers them; the callback stops
        // them after the first accurate one.
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // A reading still awaited from an earlier call is replaced, not joined by another.
        if (locationCallbackMapa != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallbackMapa);
        }
        LocationServices.getFusedLocationProviderClient(getContext())
                .requestLocationUpdates(locationRequest, locationCallbackMapa = new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);

                        if (locationResult != null && locationResult.getLocations().size() > 0) {
                            int latestLocationIndex = locationResult.getLocations().size() - 1;

                            // getAccuracy is a radius in meters. A coarser reading returns without
                            // removing the callback, so updates keep coming.
                            if (locationResult.getLocations().get(latestLocationIndex).getAccuracy() > 20) {
                                return;
                            }

                            latitudMapa = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                            longitudMapa = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                            loading_map.setVisibility(View.GONE);

                            if (latitudMapa != 0 && longitudMapa != 0) {

                                Log.d("LATITUD LONGITUD 2", "latitud : " + latitudMapa + " longitud : " + longitudMapa);
                                final LatLng latLng = new LatLng(latitudMapa, longitudMapa);

                                // setupMarkers clears the map, so the user's marker is added after
                                // it and survives.
                                setupMarkers();
                                MarkerOptions options = new MarkerOptions();
                                options.title(getAddress(latLng));
                                options.title(GlobalVariables.nombres + " " + GlobalVariables.apellidos);
                                options.position(latLng);
                                Log.d("LatitudMapa", "smallMarkerIconUser");
                                options.icon(smallMarkerIconUser);
                                mMap.addMarker(options);

                                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick(@NonNull Marker marker) {
                                        // The user's marker is titled with their name, so a click
                                        // on its info window does not open irMaps.
                                        if (!marker.getTitle().equals(GlobalVariables.nombres + " " + GlobalVariables.apellidos)) {
                                            irMaps(marker);
                                        }
                                    }
                                });

                                mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                    @Override
                                    public View getInfoWindow(Marker marker) {
                                        return null;
                                    }

                                    @Override
                                    public View getInfoContents(Marker marker) {
                                        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_contents,
                                                mMapView, false);

                                        TextView title = infoWindow.findViewById(R.id.title2);
                                        title.setText(marker.getTitle());
                                        return infoWindow;
                                    }
                                });
                                loading_map.setVisibility(View.GONE);
                            }
                            // One-shot: removing the callback and clearing the field stops onPause
                            // and onResume from treating the reading as still owed.
                            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(this);
                            locationCallbackMapa = null;
                        }
                    }
                }, Looper.myLooper());
    }

    /**
     * Opens the Maps app at the marker's position, using the marker title as the label. Example:
     * title "Tienda" at 1.5, 2.5 gives "geo:1.5,2.5?q=1.5,2.5(Tienda)". The class name pins the
     * intent to that app, so startActivity throws ActivityNotFoundException when the app is not
     * installed.
     */
    private void irMaps(Marker marker) {
        String nombre = marker.getTitle();
        double latitud = marker.getPosition().latitude;
        double longitud = marker.getPosition().longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitud + "," + longitud + "?q=" + latitud + "," + longitud + "(" + nombre + ")"));
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(intent);
    }

    /**
     * Gets one GPS reading for the edit dialog under the same 20 m accuracy rule as locationMapa.
     * The reading overwrites latitud and longitud, which the save sends, and is reverse-geocoded
     * into direccion_map_editar and tv_direccion_map_editar; the user marker then goes on
     * mMapEditar at zoom 17. From API 33 (TIRAMISU) the Geocoder answers through a listener, and
     * older versions use the blocking call. Without fine permission it returns at once.
     */
    private void location() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(0);
        locationRequest.setFastestInterval(0);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (locationCallback != null) {
            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(locationCallback);
        }
        LocationServices.getFusedLocationProviderClient(getContext())
                .requestLocationUpdates(locationRequest, locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(@NonNull LocationResult locationResult) {
                        super.onLocationResult(locationResult);
                        if (locationResult.getLocations().size() > 0) {
                            int latestLocationIndex = locationResult.getLocations().size() - 1;

                            if (locationResult.getLocations().get(latestLocationIndex).getAccuracy() > 20) {
                                return;
                            }

                            latitud = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                            longitud = locationResult.getLocations().get(latestLocationIndex).getLongitude();

                            // Built with the default locale, which is "es" once the edit map has
                            // become ready.
                            Geocoder geocoder = new Geocoder(getContext());

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                geocoder.getFromLocation(latitud, longitud, 1, new Geocoder.GeocodeListener() {
                                    @Override
                                    public void onGeocode(List<Address> list) {
                                        // The listener may be called off the main thread, so the
                                        // UI work is posted to tv_direccion_map_editar.
                                        tv_direccion_map_editar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // No result gives an empty address rather than null.
                                                direccion_map_editar = list.isEmpty() ? null : list.get(0).getAddressLine(0);
                                                if (direccion_map_editar == null) {
                                                    direccion_map_editar = "";
                                                }
                                                tv_direccion_map_editar.setText(direccion_map_editar);

                                                loading_map_editar.setVisibility(View.GONE);

                                                if (latitud != 0 && longitud != 0) {
                                                    Log.d("LATITUD LONGITUD 2", "latitud : " + latitud + " longitud : " + longitud);
                                                    final LatLng latLng = new LatLng(latitud, longitud);
                                                    MarkerOptions options = new MarkerOptions();
                                                    // The first title is replaced on the next line. The
                                                    // getAddressEditar call still stores ciudad_map_editar
                                                    // for the save request.
                                                    options.title(getAddressEditar(latLng));
                                                    options.title(GlobalVariables.nombres + " " + GlobalVariables.apellidos);
                                                    options.position(latLng);
                                                    options.icon(smallMarkerIconUser);
                                                    // Added without clearing the map, so any marker
                                                    // already there stays.
                                                    mMapEditar.addMarker(options);
                                                    mMapEditar.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                                                    mMapEditar.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                                        @Override
                                                        public void onInfoWindowClick(@NonNull Marker marker) {
                                                            if (!marker.getTitle().equals(GlobalVariables.nombres + " " + GlobalVariables.apellidos)) {
                                                                irMaps(marker);
                                                            }
                                                        }
                                                    });
                                                    mMapEditar.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                                        @Override
                                                        public View getInfoWindow(Marker marker) {
                                                            return null;
                                                        }

                                                        @Override
                                                        public View getInfoContents(Marker marker) {
                                                            // Inflates against the edit dialog's MapView, found
                                                            // through viewEditar.
                                                            View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_contents,
                                                                    viewEditar.findViewById(R.id.map_editar_cliente), false);

                                                            TextView title = infoWindow.findViewById(R.id.title2);
                                                            title.setText(marker.getTitle());
                                                            return infoWindow;
                                                        }
                                                    });
                                                    loading_map_editar.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }
                                });
                            } else {

                                // Below API 33, the same steps use the blocking call. An
                                // IOException skips the marker and leaves loading_map_editar
                                // visible.
                                try {
                                    List<Address> addresses = geocoder.getFromLocation(latitud, longitud, 1);
                                    direccion_map_editar = addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0);
                                    if (direccion_map_editar == null) {
                                        direccion_map_editar = "";
                                    }
                                    tv_direccion_map_editar.setText(direccion_map_editar);

                                    loading_map_editar.setVisibility(View.GONE);

                                    if (latitud != 0 && longitud != 0) {
                                        Log.d("LATITUD LONGITUD 2", "latitud : " + latitud + " longitud : " + longitud);
                                        final LatLng latLng = new LatLng(latitud, longitud);
                                        MarkerOptions options = new MarkerOptions();
                                        options.title(getAddressEditar(latLng));
                                        options.title(GlobalVariables.nombres + " " + GlobalVariables.apellidos);
                                        options.position(latLng);
                                        options.icon(smallMarkerIconUser);
                                        mMapEditar.addMarker(options);
                                        mMapEditar.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                                        mMapEditar.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                            @Override
                                            public void onInfoWindowClick(@NonNull Marker marker) {
                                                if (!marker.getTitle().equals(GlobalVariables.nombres + " " + GlobalVariables.apellidos)) {
                                                    irMaps(marker);
                                                }
                                            }
                                        });
                                        mMapEditar.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                            @Override
                                            public View getInfoWindow(Marker marker) {
                                                return null;
                                            }

                                            @Override
                                            public View getInfoContents(Marker marker) {
                                                View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_contents,
                                                        viewEditar.findViewById(R.id.map_editar_cliente), false);

                                                TextView title = infoWindow.findViewById(R.id.title2);
                                                title.setText(marker.getTitle());
                                                return infoWindow;
                                            }
                                        });
                                        loading_map_editar.setVisibility(View.GONE);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                            // Removed right after the first accurate reading. On API 33 and later
                            // this happens before the geocode answers, which does not need the
                            // callback.
                            LocationServices.getFusedLocationProviderClient(getContext()).removeLocationUpdates(this);
                            locationCallback = null;
                        }
                    }
                }, Looper.myLooper());
    }

    /**
     * Sums the totals of delivered rows (estado "1") in items and counts them. A delivered row
     * whose total does not parse still counts but adds nothing, so totals "12.50" and "abc" give
     * "Total: $12.50/(2)". Does nothing while items is null.
     */
    private void actualizarTextoMontoRuta() {
        if (items == null) return;

        double montoTotal = 0.0;
        int cantidadEntregasEfectivas = 0;

        for (ruta_model item : items) {
            if (item.getEstadoRuta().equals("1")) { // Entregado efectivamente
                cantidadEntregasEfectivas++;
                try {
                    montoTotal += Double.parseDouble(item.getTotalRuta());
                } catch (NumberFormatException e) {
                    // Ignorar si el formato no es válido
                }
            }
        }

        // Formatear el texto con el total y el número de entregas
        String textoMonto = String.format(Locale.US, "Total: $%.2f/(%d)", montoTotal, cantidadEntregasEfectivas);
        // For example, two delivered rows with "12.50" and "7.5" plus one pending row give "Total:
        // $20.00/(2)", also after getMapa or alertaEditar have switched the default locale to "es".
        tv_monto_ruta.setText(textoMonto);
    }

    /**
     * Rebuilds the list from GlobalVariables.datosRutaGuardados without a request. It applies the
     * last modified order, recomputes the total line, installs a new adapter and scrolls to
     * GlobalVariables.ultimaPosicionRuta. It then clears regresandoDePedido,
     * ultimoPedidoModificado and totalPedidoEntregado, so the next listaTiendas fetches from the
     * server. The saved list must be non-null, which listaTiendas checks before calling.
     */
    private void cargarDatosGuardados() {
        loader.clearAnimation();
        loader.setVisibility(View.GONE);

        // A new list over the same ruta_model objects, so changing a row here also changes it in
        // the saved list.
        items = new ArrayList<>(GlobalVariables.datosRutaGuardados);
        actualizarTextoMontoRuta();
        tv_monto_ruta.setVisibility(View.VISIBLE);

        // Actualizar el estado del último pedido modificado
        if (!GlobalVariables.ultimoPedidoModificado.isEmpty()) {
            // Example: with ultimoPedidoModificado "P7" and totalPedidoEntregado "15.00", the row
            // whose pedidoId is "P7" becomes delivered with total "15.00" before the adapter is
            // built.
            actualizarEstadoPedido(GlobalVariables.ultimoPedidoModificado);
        }

        // Configurar el adapter con los datos actualizados
        adapter = new adapter_ruta(items, getActivity(), position -> {
            // Same four callbacks as in listaTiendas, built over the restored items.
            if (!items.get(position).getEstadoRuta().equals("1")) {
                GlobalVariables.ultimaPosicionRuta = position;
                Intent intent = new Intent(getActivity(), Pedido.class);
                intent.putExtra("pedidoId", items.get(position).getPedidoIdRuta());
                startActivity(intent);
                getActivity().finish();
            } else {
                detallePedido2(items.get(position).getPedidoIdRuta());
            }
        }, position -> {
            alertaFoto(
                    items.get(position).getFotoRuta(),
                    items.get(position).getNombreRuta(),
                    items.get(position).getIdRuta());
        }, new adapter_ruta.OnClickListener() {
            @Override
            public void OnClick(int position) {
                // Obtener información necesaria del cliente
                ruta_model item = items.get(position);

                // Configurar posición para scroll después de edición
                posicionElementoEditado = position;

                // Mostrar diálogo de edición
                alertaEditar(
                        item.getIdRuta()
                );
            }
        }, position -> {
            if (!items.get(position).getEstadoRuta().equals("1")) {
                GlobalVariables.ultimaPosicionRuta = position;
                Intent intent = new Intent(getActivity(), Pedido.class);
                intent.putExtra("pedidoId", items.get(position).getPedidoIdRuta());
                startActivity(intent);
                getActivity().finish();
            } else {
                detallePedido2(items.get(position).getPedidoIdRuta());
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);


        // Restaurar la posición del scroll
        if (GlobalVariables.ultimaPosicionRuta != -1) {
            // ultimaPosicionRuta is not reset here, so later restores scroll to the same row until
            // another order is opened.
            recyclerView.post(() -> {
                recyclerView.scrollToPosition(GlobalVariables.ultimaPosicionRuta);
            });
        }
        GlobalVariables.regresandoDePedido = false;
        GlobalVariables.ultimoPedidoModificado = "";
        GlobalVariables.totalPedidoEntregado = "";
    }

    /**
     * Marks the first row with pedidoId as delivered ("1") in items and in the saved route, sets
     * its total when GlobalVariables.totalPedidoEntregado is non-empty, then recomputes the total
     * line. When items was copied from the saved list, both loops reach the same object, so the
     * second write repeats the first. An id that matches no row changes nothing but the recomputed
     * text.
     */
    private void actualizarEstadoPedido(String pedidoId) {
        // Actualizar el estado en la lista actual
        for (int i = 0; i < items.size(); i++) {
            ruta_model item = items.get(i);
            if (item.getPedidoIdRuta().equals(pedidoId)) {
                item.setEstadoRuta("1"); // Cambiar estado a entregado

                // Actualizar el total si está disponible
                if (!GlobalVariables.totalPedidoEntregado.isEmpty()) {
                    item.setTotalRuta(
                            GlobalVariables.totalPedidoEntregado
                    );
                }
                break;
            }
        }

        // Actualizar también en los datos guardados globalmente
        if (GlobalVariables.datosRutaGuardados != null) {
            // Skipped while no route has been saved yet.
            for (int i = 0; i < GlobalVariables.datosRutaGuardados.size(); i++) {
                ruta_model item = GlobalVariables.datosRutaGuardados.get(i);
                if (item.getPedidoIdRuta().equals(pedidoId)) {
                    item.setEstadoRuta("1");

                    // Actualizar el total si está disponible
                    if (!GlobalVariables.totalPedidoEntregado.isEmpty()) {
                        item.setTotalRuta(
                                GlobalVariables.totalPedidoEntregado
                        );
                    }
                    break;
                }
            }
        }

        // Actualizar el texto del monto total
        actualizarTextoMontoRuta();
    }
}
