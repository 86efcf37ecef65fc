/*
 * Shows a seller's catalog on one screen that switches between a three-column grid of categories,
 * a product list for one category or for promotions, and a product list for a search query. Each
 * view is loaded by a web service call that sends the global seller and distributor ids. Every
 * switch hides all panels and starts the loader. When the JSON array arrives, the relevant panels
 * are shown; on failure the error panel appears, and its retry repeats the same request. The
 * shared seccion field lets a late category response be dropped once the user has moved to
 * products or search. Tapping a product opens a detail dialog, which is dismissed when the
 * fragment pauses, stops or is destroyed.
 */
package com.alvavan.entregas;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ortiz.touchview.TouchImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.alvavan.entregas.adapters.adapter_categoria;
import com.alvavan.entregas.adapters.adapter_productos;
import com.alvavan.entregas.models.categoria_model;
import com.alvavan.entregas.models.productos_add_model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own query listener, so each change of text in the search box runs a new search.
 */
public class CatalogoFragment extends Fragment implements SearchView.OnQueryTextListener {

    View view;

    TextView tv_categoria_title, no_result, intentar_de_nuevo, tv_todas_las_categorias;
    /**
     * Set only by the promotions click; the category and search paths pass their names straight to
     * the loaders instead.
     */
    String categoria_actual, id_categoria_actual;
    /**
     * Holds the latest search request so the next keystroke can disconnect it before starting
     * another; only buscarProductos sets it.
     */
    WS wsBuscar;

    ArrayList<categoria_model> items_categorias;
    /**
     * Replaced by a new list on every product or search response; the item click listeners read it
     * by position, so it must match the adapter currently attached.
     */
    ArrayList<productos_add_model> items_productos;
    /**
     * Filled only by getProductoSearch and read by the search list adapter's click listener.
     */
    ArrayList<productos_add_model> items_search;

    // PARA LA BUSQUEDA
    SearchView searchView;

    // DETALLES
    AlertDialog alertDialog;
    LinearLayout ll_error;
    /**
     * Last bitmap loaded into the detail dialog; drawAlteredImage redraws from it.
     */
    Bitmap bmp;
    /**
     * Kept in a field because Picasso holds targets only weakly, so a target held only by a local
     * could be collected before the image arrives.
     */
    Target target;
    /**
     * Replaced each time a dialog opens; drawAlteredImage writes into whichever dialog image is
     * current.
     */
    TouchImageView img_producto;
    LottieAnimationView loader;
    View divider_productos;


    RecyclerView recycler_categorias, recycler_productos, recycler_search_catalogo;
    adapter_categoria adapter;
    adapter_productos adapter_productos;
    LinearLayout ll_promo_categoria;


    public CatalogoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_catalogo, container, false);

        recycler_categorias = view.findViewById(R.id.recycler_categorias_catalogo);
        ll_promo_categoria = view.findViewById(R.id.ll_promo_categoria_catalogo);
        searchView = view.findViewById(R.id.sw_buscar_productos);
        no_result = view.findViewById(R.id.no_hay_producto_search);
        recycler_search_catalogo = view.findViewById(R.id.recycler_search_catalogo);
        recycler_productos = view.findViewById(R.id.recycler_productos_catalogo);
        tv_todas_las_categorias = view.findViewById(R.id.tv_indicador_categoria_catalogo);
        tv_categoria_title = view.findViewById(R.id.tv_indicador_categoria_catalogo2);
        divider_productos = view.findViewById(R.id.divider_productos_catalogo);
        ll_error = view.findViewById(R.id.ll_error_catalogo);
        intentar_de_nuevo = view.findViewById(R.id.intentar_de_nuevo_catalogo);
        loader = view.findViewById(R.id.loader_catalogo);

        // Acts as the back link from a product list to the category grid.
        tv_todas_las_categorias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCategorias();
            }
        });

        // Loads promotions through the same path as a category, with "promos" sent as the category
        // id.
        ll_promo_categoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_categoria_actual = "promos";
                categoria_actual = "Promociones";
                getProductos("promos", "Promociones");
            }
        });

        // Category loading starts on every view creation; if the promotions tap below fires,
        // seccion becomes 2 and the category response is dropped when it arrives.
        getCategorias();

        searchView.setOnQueryTextListener(this);

        // An action argument of "agregarTienda" opens promotions at once by simulating the tap;
        // any other or missing action stays on categories.
        if (getArguments() != null){
            if (getArguments().getString("action", "").equals("agregarTienda")) {
                ll_promo_categoria.callOnClick();
            }
        }

        return view;
    }

    /**
     * Which view the latest request was for: 1 for categories, 2 for products or search, 0 before
     * any load. Only the category success callback checks it.
     */
    int seccion = 0;

    /**
     * Resets the screen to the category grid and requests categories for the current seller and
     * distributor. On success each JSON object becomes a model built from id, image and name, in
     * that order, and tapping a tile loads that category's products.
     */
    public void getCategorias() {
        seccion = 1;
        ll_error.setVisibility(View.GONE);
        recycler_productos.setVisibility(View.GONE);
        tv_todas_las_categorias.setVisibility(View.GONE);
        tv_categoria_title.setVisibility(View.GONE);
        divider_productos.setVisibility(View.GONE);
        ll_promo_categoria.setVisibility(View.GONE);
        recycler_categorias.setVisibility(View.GONE);
        // Drops the old grid's child views before the new adapter is attached.
        recycler_categorias.removeAllViews();

        loader.playAnimation();
        loader.setVisibility(View.VISIBLE);

        WS.Param params = new WS.Param();
        params.add("vendedorId", GlobalVariables.usuario_id);
        params.add("distribuidoraId", GlobalVariables.distribuidoraId);

        new WS(GlobalVariables.url + "catalogo/categorias", params, result -> {
            // Ignores the response if the user has since opened products, promotions or a search,
            // so the grid cannot cover the newer list.
            if (seccion != 1) return;
            loader.clearAnimation();
            loader.setVisibility(View.GONE);

            try {
                // Any parse failure, including a missing id, nombre or imagen key in a single
                // item, discards the whole list and shows the error panel.
                JSONArray json = new JSONArray(result);
                items_categorias = new ArrayList<>();
                for (int i = 0; i < json.length(); i++){
                    JSONObject o = json.getJSONObject(i);
                    String cId = o.getString("id");
                    String cNombre = o.getString("nombre");
                    String cImagen = o.getString("imagen");
                    items_categorias.add(new categoria_model(cId, cImagen, cNombre));
                }
                adapter = new adapter_categoria(items_categorias, getActivity(), new adapter_categoria.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        getProductos(items_categorias.get(position).getIdCategoria(), items_categorias.get(position).getNombreCategoria());
                    }
                });
                recycler_categorias.setHasFixedSize(true);
                // Three columns; the override keeps vertical scrolling enabled.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false) {
                    @Override public boolean canScrollVertically() {
                        return true; // Habilitar desplazamiento vertical
                    }
                };
                recycler_categorias.setLayoutManager(gridLayoutManager);
                recycler_categorias.setAdapter(adapter);

                // The promotions tile is shown only together with a grid that loaded successfully.
                ll_promo_categoria.setVisibility(View.VISIBLE);
                recycler_categorias.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                ll_error.setVisibility(View.VISIBLE);
                intentar_de_nuevo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCategorias();
                    }
                });
            }

        }, () -> {
            // Called by WS when the request fails; shows the error panel with a retry that reloads
            // categories.
            loader.clearAnimation();
            loader.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
            intentar_de_nuevo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCategorias();
                }
            });
        }, getContext());
    }

    /**
     * Loads the product list for one category id, or for "promos". The name is shown after a slash
     * in the title, so "Promociones" becomes "/ Promociones". Each item needs seven string fields,
     * and tapping an item opens the detail dialog for that position.
     */
    public void getProductos(String categoria_id, String nombre_categoria) {
        // Marks products as current so a category response still in flight is dropped.
        seccion = 2;
        ll_error.setVisibility(View.GONE);
        recycler_productos.setVisibility(View.GONE);
        tv_todas_las_categorias.setVisibility(View.GONE);
        tv_categoria_title.setVisibility(View.GONE);
        divider_productos.setVisibility(View.GONE);
        ll_promo_categoria.setVisibility(View.GONE);
        recycler_categorias.setVisibility(View.GONE);

        loader.playAnimation();
        loader.setVisibility(View.VISIBLE);

        recycler_productos.removeAllViews();
        tv_categoria_title.setText("/ " + nombre_categoria);

        WS.Param params = new WS.Param();
        params.add("categoriaId", categoria_id);
        params.add("vendedorId", GlobalVariables.usuario_id);
        params.add("distribuidoraId", GlobalVariables.distribuidoraId);
        new WS(GlobalVariables.url + "catalogo/productos", params, result -> {
            loader.clearAnimation();
            loader.setVisibility(View.GONE);

            try {
                JSONArray json = new JSONArray(result);
                items_productos = new ArrayList<>();
                for (int i = 0; i < json.length(); i++){
                    JSONObject o = json.getJSONObject(i);
                    String pId = o.getString("id");
                    String pCategoria = o.getString("categoria");
                    String pNombre = o.getString("nombre");
                    String pDescripcion = o.getString("descripcion");
                    String pStock = o.getString("stock");
                    String pImagen = o.getString("imagen");
                    String pPrecio = o.getString("precio");

                    // The model constructor takes the category last, after the price, unlike the
                    // order the JSON fields are read in.
                    items_productos.add(new productos_add_model(pId, pNombre, pDescripcion, pStock, pImagen, pPrecio, pCategoria));
                }
                adapter_productos = new adapter_productos(items_productos, getActivity(), new adapter_productos.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Passes image, name, description, price, category and stock in the order
                        // alertaDetalles expects.
                        alertaDetalles(
                                items_productos.get(position).getImagenProducto_add(),
                                items_productos.get(position).getNombreProducto_add(),
                                items_productos.get(position).getDescripcionProducto_add(),
                                items_productos.get(position).getPrecioProducto_add(),
                                items_productos.get(position).getCategoriaProducto_add(),
                                items_productos.get(position).getStockProducto_add()
                        );
                    }
                });
                recycler_productos.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recycler_productos.setLayoutManager(linearLayoutManager);
                recycler_productos.setAdapter(adapter_productos);

                loader.clearAnimation();
                loader.setVisibility(View.GONE);
                recycler_productos.setVisibility(View.VISIBLE);
                // Unlike search results, a category list also shows the back link and the category
                // title.
                tv_todas_las_categorias.setVisibility(View.VISIBLE);
                tv_categoria_title.setVisibility(View.VISIBLE);
                divider_productos.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                ll_error.setVisibility(View.VISIBLE);
                intentar_de_nuevo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry captures the same category id and name, so it reloads exactly
                        // this list.
                        getProductos(categoria_id, nombre_categoria);
                    }
                });
            }
        }, () -> {
            loader.clearAnimation();
            loader.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
            intentar_de_nuevo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getProductos(categoria_id, nombre_categoria);
                }
            });
        }, getContext());
    }

    /**
     * Runs a product search for the given text on every query change. It first cuts the previous
     * search's connection and returns to categories for an empty query. Otherwise it fetches
     * matches into the product list, using the same item format as a category. For example, typing
     * "ab" fires a search for "a" and then one for "ab"; the "a" request is disconnected, and its
     * failure callback is ignored because "a" no longer matches the query.
     */
    public void buscarProductos(String buscar) {
        Log.d("Pedido", "buscar: "+buscar);

        // Both checks are needed: no search may have run yet, and a WS may not have opened its
        // connection.
        if (wsBuscar != null){
            if (wsBuscar.httpURLConnection != null){
                wsBuscar.httpURLConnection.disconnect();
            }
        }

        tv_todas_las_categorias.setVisibility(View.GONE);
        tv_categoria_title.setVisibility(View.GONE);

        // Clearing the box restores the category grid instead of sending an empty search.
        if (buscar.isEmpty()) {
            getCategorias();
            return;
        }

        // Uses the same marker as a category list, so a pending category response is dropped.
        seccion = 2;

        ll_error.setVisibility(View.GONE);
        recycler_productos.setVisibility(View.GONE);
        tv_todas_las_categorias.setVisibility(View.GONE);
        tv_categoria_title.setVisibility(View.GONE);
        divider_productos.setVisibility(View.GONE);
        ll_promo_categoria.setVisibility(View.GONE);
        recycler_categorias.setVisibility(View.GONE);

        loader.playAnimation();
        loader.setVisibility(View.VISIBLE);

        recycler_productos.removeAllViews();

        WS.Param params = new WS.Param();
        params.add("buscar", buscar);
        params.add("vendedorId", GlobalVariables.usuario_id);
        params.add("distribuidoraId", GlobalVariables.distribuidoraId);
        // Kept so the next call can disconnect this request.
        wsBuscar = new WS(GlobalVariables.url + "catalogo/buscarProducto", params, result -> {
            loader.clearAnimation();
            loader.setVisibility(View.GONE);

            try {
                JSONArray json = new JSONArray(result);
                items_productos = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject o = json.getJSONObject(i);
                    String pId = o.getString("id");
                    String pCategoria = o.getString("categoria");
                    String pNombre = o.getString("nombre");
                    String pDescripcion = o.getString("descripcion");
                    String pStock = o.getString("stock");
                    String pImagen = o.getString("imagen");
                    String pPrecio = o.getString("precio");

                    items_productos.add(new productos_add_model(pId, pNombre, pDescripcion, pStock, pImagen, pPrecio, pCategoria));
                }
                adapter_productos = new adapter_productos(items_productos, getActivity(), new adapter_productos.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        alertaDetalles(
                                items_productos.get(position).getImagenProducto_add(),
                                items_productos.get(position).getNombreProducto_add(),
                                items_productos.get(position).getDescripcionProducto_add(),
                                items_productos.get(position).getPrecioProducto_add(),
                                items_productos.get(position).getCategoriaProducto_add(),
                                items_productos.get(position).getStockProducto_add()
                        );
                    }
                });
                recycler_productos.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recycler_productos.setLayoutManager(linearLayoutManager);
                recycler_productos.setAdapter(adapter_productos);

                loader.clearAnimation();
                loader.setVisibility(View.GONE);
                // Only the list and divider are shown; the back link and title stay hidden for
                // search results.
                recycler_productos.setVisibility(View.VISIBLE);
                divider_productos.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                // A response that is not a JSON array of complete items shows the error panel, whose
                // retry repeats this search.
                e.printStackTrace();
                ll_error.setVisibility(View.VISIBLE);
                intentar_de_nuevo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buscarProductos(buscar);
                    }
                });
            }
        }, () -> {
            // A search cut off by the next keystroke fails too; only the current query's failure
            // shows the error panel.
            if (!buscar.equals(searchView.getQuery().toString())) return;
            loader.clearAnimation();
            loader.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
            intentar_de_nuevo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buscarProductos(buscar);
                }
            });
        }, getContext());
    }

    /**
     * Builds and shows a product detail dialog with a transparent window background. Before
     * loading, the image URL has "/x1/" replaced by "/x2/", so ".../x1/a.jpg" becomes
     * ".../x2/a.jpg"; URLs without that segment load unchanged. Stock drives the label: "1" hides
     * it, "0" shows "Sin Stock" and grays the image once it loads, and any other text is shown as
     * it is.
     */
    public void alertaDetalles(String foto, String nombre, String descripcion, String precio, String categoria, String stock) {
        ViewGroup viewGroup = view.findViewById(android.R.id.content);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_detalles_producto, viewGroup, false);
        builder.setCancelable(true);
        builder.setView(dialogView);

        // Kept in a field so the close button and the lifecycle callbacks can dismiss it.
        alertDialog = builder.create();

        alertDialog.setCancelable(true);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton close_alert = dialogView.findViewById(R.id.close_alert_dp);
        TextView tv_nombre_producto = dialogView.findViewById(R.id.tv_nombre_alert_dp);
        TextView tv_descripcion_producto = dialogView.findViewById(R.id.tv_descripcion_alert_dp);
        TextView tv_precio_producto = dialogView.findViewById(R.id.tv_precio_alert_dp);
        TextView tv_categoria_producto = dialogView.findViewById(R.id.tv_categoria_alert_dp);
        TextView tv_stock_producto = dialogView.findViewById(R.id.tv_sin_stock_alert_dp);
        LottieAnimationView loader_foto_dp = dialogView.findViewById(R.id.loader_foto_alert_dp);
        View view_gray_stock = dialogView.findViewById(R.id.view_gray_alert_dp);

        img_producto = dialogView.findViewById(R.id.img_producto_alert_dp);

        tv_nombre_producto.setText(nombre);
        tv_descripcion_producto.setText(descripcion);
        tv_precio_producto.setText(precio);
        tv_categoria_producto.setText(categoria);

        // Allows pinch zoom up to four times the fitted size.
        img_producto.setMaxZoom(4f);

        Picasso.get().load(foto.replace("/x1/", "/x2/")).into(target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                img_producto.setImageBitmap(bitmap);
                bmp = bitmap;
                // Saturation 0 turns the picture gray for out-of-stock products; this runs only
                // after bmp has been set just above.
                if (stock.equals("0")) drawAlteredImage(1f, 1f, 0f);

                loader_foto_dp.clearAnimation();
                loader_foto_dp.setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed download shows the error placeholder, and stock "0" leaves it
                // unfiltered.
                img_producto.setImageResource(R.drawable.error_placeholder);

                loader_foto_dp.clearAnimation();
                loader_foto_dp.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Picasso calls this before loading starts, so the spinner shows until one of the
                // other two callbacks hides it.
                loader_foto_dp.playAnimation();
                loader_foto_dp.setVisibility(View.VISIBLE);
            }
        });

        // view_gray_stock is hidden in all three cases.
        if (stock.equals("1")) {
            tv_stock_producto.setVisibility(View.GONE);
            view_gray_stock.setVisibility(View.GONE);
        } else if (stock.equals("0")) {
            tv_stock_producto.setText("Sin Stock");
            tv_stock_producto.setVisibility(View.VISIBLE);
            view_gray_stock.setVisibility(View.GONE);
        } else {
            tv_stock_producto.setText(stock);
            tv_stock_producto.setVisibility(View.VISIBLE);
            view_gray_stock.setVisibility(View.GONE);
        }

        close_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Redraws bmp through a color filter into a new bitmap of the same size and config, then shows
     * it in the current dialog image. The ColorMatrix is a 4x5 row-major array: entries 0–4
     * produce red, 5–9 green and 10–14 blue, with 4, 9 and 14 as constant offsets. Saturation is
     * set first, the three color rows and their offsets are multiplied by contr, then bright is
     * added to each offset. With (1, 1, 0) each color channel becomes the same weighted sum of the
     * source channels plus 1 on the 0–255 scale, giving gray, and alpha is untouched.
     */
    public void drawAlteredImage(float contr, float bright, float satur) {
        try {
            Bitmap alteredBitmap=Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas=new Canvas(alteredBitmap);
            Paint paint=new Paint();
            ColorMatrix colorMatrix=new ColorMatrix();

            colorMatrix.setSaturation(satur);

            float[] matrix=colorMatrix.getArray();

            matrix[0]*=contr;  matrix[1]*=contr;   matrix[2]*=contr;
            matrix[3]*=contr;  matrix[4]*=contr;    matrix[5]*=contr;
            matrix[6]*=contr;  matrix[7]*=contr;   matrix[8]*=contr;
            matrix[9]*=contr;  matrix[10]*=contr;    matrix[11]*=contr;
            matrix[12]*=contr;  matrix[13]*=contr;    matrix[14]*=contr;

            matrix[4] += bright;  matrix[9] += bright;
            matrix[14] += bright;

            colorMatrix.set(matrix);
            ColorMatrixColorFilter filter=new ColorMatrixColorFilter(colorMatrix);
            paint.setColorFilter(filter);

            Matrix matrix1=new Matrix();
            canvas.drawBitmap(bmp, matrix1, paint);

            img_producto.setImageBitmap(alteredBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves submission to the SearchView's default handling; searching already
     * happens as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Each change, including clearing the box, goes straight to buscarProductos; exceptions are
     * logged and not passed on to the SearchView.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            buscarProductos(newText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Fills items_search with eleven fixed products, all with id "1", and shows them in the
     * separate search list through setupProductoSearch, then hides the error and no-result views.
     * Their stock values include "0", "1" and free text, covering all three dialog cases.
     */
    private void getProductoSearch(String string_search) {


            loader.setVisibility(View.VISIBLE);
            loader.playAnimation();

            items_search = new ArrayList<>();

            items_search.add(new productos_add_model("1", "Hogareñas Salvado", "Hogareñas Salvado 30X200g", "0", "https://jumboargentina.vtexassets.com/arquivos/ids/621206/Galletitas-Hogare-as-Salvado-600g-1-857487.jpg", "$0,79", "Galletas"));
            items_search.add(new productos_add_model("1", "Mr Pops Evolution Surtido", "Mr Pops Evolution Surtido 12X432g", "1", "https://masonlineprod.vtexassets.com/arquivos/ids/282573/Chupetines-Mister-Pops-Evolution-Surtidos-432g-1-42906.jpg?v=638192649826400000", "$2,45", "Chupetes y Paletas"));
            items_search.add(new productos_add_model("1", "Privilegio XL", "Privilegio XL 8x750g", "Solo 4 en stock", "https://dojiw2m9tvv09.cloudfront.net/70491/product/privilegioxl1562.jpg", "$6,12", "Chocolates"));
            items_search.add(new productos_add_model("1", "Galleta Mini Conquista", "Galleta Mini Conquista 40X35g", "1", "https://alvicl.vtexassets.com/arquivos/ids/155459/Galletas-mini-conquista.jpg?v=637862479383730000", "$0,30", "Galletas"));
            items_search.add(new productos_add_model("1", "Duraznos Arcor", "Duraznos Arcor 12x820g", "0", "https://i0.wp.com/www.coheto.com/wp-content/uploads/2023/05/Duraznos_en_Almivar_arcor_820_gr.jpg", "$4,03", "Alimentos"));
            items_search.add(new productos_add_model("1", "Rocklets Chocolate", "Rocklets Chocolate 12x360g", "1", "https://http2.mlstatic.com/D_NQ_NP_954957-MLC51572867994_092022-O.png", "$4,87", "Chocolates"));
            items_search.add(new productos_add_model("1", "Mogul Moras", "Mogul Moras 24x150g", "1", "https://sugargolosinas.com/wp-content/uploads/2023/04/Mogul-Moras.jpg", "$1,18", "Gomitas"));
            items_search.add(new productos_add_model("1", "Bon o Bon Leche Ventana", "Bon o Bon Leche Ventana 20x270g", "1", "https://santaisabel.vtexassets.com/arquivos/ids/353241/Bon-O-Bon-Ventana-Leche-210-g.jpg", "$3,79", "Chocolates"));
            items_search.add(new productos_add_model("1", "Alka Mentol", "Alka Mentol 18x250g", "1", "https://keylut.cl/wp-content/uploads/2023/05/Alka-Mentol-400g.png", "$3,03", "Mentas"));
            items_search.add(new productos_add_model("1", "Rellenos Miel", "Rellenos Miel 12x340g", "0", "https://www.supermercadosantamaria.com/documents/10180/10504/51412_G.jpg", "$2,20", "Caramelos"));
            items_search.add(new productos_add_model("1", "Mogul Gusanitos", "Mogul Gusanitos 6x500g", "1", "https://maxikiosco546.com.uy/wp-content/uploads/2021/05/Gomitas-Gusanitos-Acidos-Mogul-50000-G-1-3653.jpg", "$3,19", "Gomitas"));

            setupProductoSearch();



            ll_error.setVisibility(View.GONE);
            no_result.setVisibility(View.GONE);
            loader.setVisibility(View.GONE);
            loader.clearAnimation();
    }

    private void setupProductoSearch() {
        // A separate adapter bound to items_search, so taps here open details from that list, not
        // from items_productos.
        adapter_productos adapter_search = new adapter_productos(items_search, getActivity(), new adapter_productos.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                alertaDetalles(items_search.get(position).getImagenProducto_add(),
                        items_search.get(position).getNombreProducto_add(),
                        items_search.get(position).getDescripcionProducto_add(),
                        items_search.get(position).getPrecioProducto_add(),
                        items_search.get(position).getCategoriaProducto_add(),
                        items_search.get(position).getStockProducto_add()

                );
            }
        });

        recycler_search_catalogo.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_search_catalogo.setLayoutManager(linearLayoutManager);
        recycler_search_catalogo.setAdapter(adapter_search);


        // Makes the search list visible; nothing here hides the main product list.
        recycler_search_catalogo.setVisibility(View.VISIBLE);

        loader.setVisibility(View.GONE);
        loader.clearAnimation();
    }


    /**
     * Dismisses any open detail dialog and clears the field, so a later callback finds null and
     * does nothing.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cierra el diálogo cuando el fragmento ya no es visible para el usuario
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON STOP", "on stop");
        }
    }

    /**
     * Repeats the same cleanup; usually onPause has already cleared the field, so nothing happens
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cierra el diálogo cuando el fragmento ya no es visible para el usuario
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON DESTROY", "on destroy");
        }
    }

    /**
     * Of the three callbacks, this one runs first when the screen is left, so it normally does the
     * dismissal.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Cierra el diálogo cuando el fragmento ya no es visible para el usuario
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
            Log.d("DIALOG ON PAUSE", "on pause");
        }
    }
}
