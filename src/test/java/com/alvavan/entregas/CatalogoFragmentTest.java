/*
 * Drives CatalogoFragment inside a real MainActivity opened with the "catalogo" extra, against the
 * backend replacement that AppTest starts. Each test taps views and then uses waitFor until the
 * expected list or panel is visible, because the fragment's answers come back on the main looper.
 * The checks cover the category grid and its Promociones entry, one category's product list, the
 * search box, the stock badges and detail dialog, and the error panel, whose retry must repeat
 * whichever request failed. The helpers share the activity field that open sets and read the
 * fragment's own view fields directly.
 */
package com.alvavan.entregas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The catalogue in the real MainActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoFragmentTest extends AppTest {

    /**
     * Set by open, then read by the colour checks and by the test that swaps in a second fragment.
     */
    MainActivity activity;


    /**
     * setup creates, starts and resumes the activity, and the fragment MainActivity shows for that
     * extra is returned; callers still have to wait for its first answer.
     */
    private CatalogoFragment open() {
        activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("fragment", "catalogo")).setup().get();
        return (CatalogoFragment) activity.getCurrentFragment();
    }

    private static View row(RecyclerView list, int position) {
        // Only a bound row has a holder, so callers first wait until the list is shown.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * The grid's rows only exist once the categories have loaded, hence the first wait; the second
     * waits for the product list that the tapped category loads.
     */
    private void category(CatalogoFragment f, int position) {
        waitFor(() -> shown(f.recycler_categorias));
        row(f.recycler_categorias, position).performClick();
        waitFor(() -> shown(f.recycler_productos));
    }

    private Dialog tapProduct(CatalogoFragment f, int position) {
        row(f.recycler_productos, position).performClick();
        // The tap opens the detail dialog, which is the most recent dialog ShadowDialog has
        // recorded.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void browsesCategoriesPromotionsSearchAndDetail() {
        CatalogoFragment f = open();
        waitFor(() -> shown(f.recycler_categorias));
        // The backend has 4 categories laid out 3 per row, with Galletas at position 1.
        assertEquals(4, f.recycler_categorias.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) f.recycler_categorias.getLayoutManager()).getSpanCount());
        assertEquals("Galletas", ((TextView) row(f.recycler_categorias, 1).findViewById(R.id.tv_categoria_item)).getText());
        // Promociones sits beside the grid rather than inside it, so it is not one of the 4 items.
        assertTrue(shown(f.ll_promo_categoria));

        category(f, 1);
        assertEquals("/ Galletas", f.tv_categoria_title.getText().toString());
        assertTrue(shown(f.tv_todas_las_categorias) && shown(f.tv_categoria_title));
        assertEquals(3, f.recycler_productos.getAdapter().getItemCount());
        // Choosing a category swaps the grid and the Promociones entry for the product list.
        assertTrue(!shown(f.recycler_categorias) && !shown(f.ll_promo_categoria));

        Dialog d = tapProduct(f, 0);
        assertEquals("Galleta Integral", ((TextView) d.findViewById(R.id.tv_nombre_alert_dp)).getText().toString());
        // The price shows a dollar sign and two decimals, 0.65 here.
        assertEquals("$0.65", ((TextView) d.findViewById(R.id.tv_precio_alert_dp)).getText().toString());
        assertEquals("Galletas", ((TextView) d.findViewById(R.id.tv_categoria_alert_dp)).getText().toString());
        d.findViewById(R.id.close_alert_dp).performClick();
        assertTrue(!d.isShowing());

        // The link back to all categories reverses the swap and hides itself.
        f.tv_todas_las_categorias.performClick();
        waitFor(() -> shown(f.recycler_categorias));
        assertTrue(!shown(f.recycler_productos) && !shown(f.tv_todas_las_categorias));

        f.ll_promo_categoria.performClick();
        waitFor(() -> shown(f.recycler_productos));
        assertEquals("/ Promociones", f.tv_categoria_title.getText().toString());
        // Tapping the Promociones entry loads its 3 products under the title "/ Promociones".
        assertEquals(3, f.items_productos.size());

        f.searchView.setQuery("gomitas", false);
        // Searching replaces the list with the 2 matches, hides the category title and shows the
        // divider.
        waitFor(() -> f.items_productos.size() == 2 && shown(f.recycler_productos));
        assertEquals("Gomitas Frutales", f.items_productos.get(0).getNombreProducto_add());
        assertTrue(!shown(f.tv_categoria_title) && shown(f.divider_productos));
        // An empty query goes back to the category grid.
        f.searchView.setQuery("", false);
        waitFor(() -> shown(f.recycler_categorias));
        assertTrue(!shown(f.recycler_productos));
    }

    /** The "agregarTienda" argument opens Promociones; the grid's later answer must not show over it. */
    @Test
    public void promotionsArgumentShowsOnlyThePromotions() {
        // open only supplies the activity; the fragment under test is a second one, given the
        // argument and committed at once in the first one's place.
        open();
        CatalogoFragment f = new CatalogoFragment();
        Bundle args = new Bundle();
        args.putString("action", "agregarTienda");
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_home, f).commitNow();
        waitFor(() -> shown(f.recycler_productos));
        // The extra 500 ms lets any later category answer arrive, so the checks below would catch
        // it if it replaced the promotions.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("/ Promociones", f.tv_categoria_title.getText().toString());
        assertEquals(3, f.recycler_productos.getAdapter().getItemCount());
        assertTrue(!shown(f.recycler_categorias) && !shown(f.ll_promo_categoria) && !shown(f.loader));
    }

    /**
     * badge is View.VISIBLE or View.GONE, a null text skips the text check, saturation 0 means a
     * grey photo and 1 full colour, and card is a colour resource compared with the card's
     * background.
     */
    private void assertRow(View row, int badge, String text, float saturation, int card) {
        TextView b = row.findViewById(R.id.tv_sin_stock_catalogo);
        assertEquals(View.VISIBLE == badge, shown(b));
        if (text != null) assertEquals(text, b.getText().toString());
        assertEquals(saturation, ((ImageFilterView) row.findViewById(R.id.img_producto_catalogo_item)).getSaturation(), 0f);
        assertEquals(ContextCompat.getColor(activity, card), ((CardView) row).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void productRowsShowTheStockTiers() {
        CatalogoFragment f = open();
        waitFor(() -> shown(f.recycler_categorias));
        // A one-letter query matches 10 products, and the first three rows cover the three stock
        // cases.
        f.searchView.setQuery("a", false);
        waitFor(() -> f.items_productos != null && f.items_productos.size() == 10 && shown(f.recycler_productos));
        RecyclerView list = f.recycler_productos;
        // 101 stock 24, 102 stock 0, 103 stock 3
        assertRow(row(list, 0), View.GONE, null, 1f, R.color.primary_light);
        // Stock 0 gives the "Sin Stock" badge, a grey photo and the grey card.
        assertRow(row(list, 1), View.VISIBLE, "Sin Stock", 0f, R.color.gray_light);
        // Stock 3 shows the number itself on a translucent primary background, and the photo stays
        // in colour.
        assertRow(row(list, 2), View.VISIBLE, "3", 1f, R.color.primary_light);
        assertEquals(ContextCompat.getColor(activity, R.color.primary_transparent),
                ((ColorDrawable) row(list, 2).findViewById(R.id.tv_sin_stock_catalogo).getBackground()).getColor());
        // A recycled holder: the "3" row rebound to the out-of-stock product, then to the stock 24 one.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(2);
        // Rebinding must reset everything an earlier binding set, or the badge and the grey would
        // carry over to the next product.
        list.getAdapter().bindViewHolder(holder, 1);
        assertRow(holder.itemView, View.VISIBLE, "Sin Stock", 0f, R.color.gray_light);
        list.getAdapter().bindViewHolder(holder, 0);
        assertRow(holder.itemView, View.GONE, null, 1f, R.color.primary_light);
    }

    private static boolean grey(Bitmap b) {
        // Only the centre pixel is sampled; equal red, green and blue counts as grey.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p);
    }

    @Test
    public void detailDialogShowsTheStockBranches() {
        CatalogoFragment f = open();
        category(f, 0); // Chocolates: 101 stock 24, 102 stock 0
        Dialog d = tapProduct(f, 1);
        TextView label = d.findViewById(R.id.tv_sin_stock_alert_dp);
        assertTrue(shown(label));
        assertEquals("Sin Stock", label.getText().toString());
        System.gc(); // the photo must still arrive: its Picasso target is held by the fragment
        // f.bmp holds the downloaded photo in colour, while for a product with no stock the
        // dialog's image view shows a grey copy.
        waitFor(() -> f.bmp != null);
        assertTrue(!grey(f.bmp));
        assertTrue(grey(((BitmapDrawable) f.img_producto.getDrawable()).getBitmap()));
        d.dismiss();

        d = tapProduct(f, 0);
        label = d.findViewById(R.id.tv_sin_stock_alert_dp);
        assertTrue(shown(label));
        assertEquals("24", label.getText().toString());
        // The second dialog loads its own photo, so the wait is for a bitmap other than the one
        // already held.
        Bitmap before = f.bmp;
        waitFor(() -> f.bmp != before);
        assertTrue(!grey(((BitmapDrawable) f.img_producto.getDrawable()).getBitmap()));
        d.dismiss();

        f.tv_todas_las_categorias.performClick();
        category(f, 2); // Gomitas: 301 stock 1
        d = tapProduct(f, 0);
        // With stock 1 the dialog shows no label.
        assertTrue(!shown(d.findViewById(R.id.tv_sin_stock_alert_dp)));
    }

    @Test
    public void failedLoadsShowTheErrorPanelAndRetryRepeatsTheRequest() {
        // Requests go to port 1 so that each one fails; the real address is put back before each
        // retry.
        String backendUrl = GlobalVariables.url;
        GlobalVariables.url = "http://127.0.0.1:1/";
        CatalogoFragment f = open();
        waitFor(() -> shown(f.ll_error));
        assertTrue(!shown(f.loader) && !shown(f.recycler_categorias));
        GlobalVariables.url = backendUrl;
        // A retry after the failed first load must load the categories again.
        f.intentar_de_nuevo.performClick();
        waitFor(() -> shown(f.recycler_categorias));
        assertTrue(!shown(f.ll_error));

        GlobalVariables.url = "http://127.0.0.1:1/";
        // Category 3 is Bebidas; its retry must ask for that same category again rather than the
        // grid.
        row(f.recycler_categorias, 3).performClick();
        waitFor(() -> shown(f.ll_error));
        assertTrue(!shown(f.loader) && !shown(f.recycler_productos));
        GlobalVariables.url = backendUrl;
        f.intentar_de_nuevo.performClick();
        waitFor(() -> shown(f.recycler_productos));
        assertEquals("/ Bebidas", f.tv_categoria_title.getText().toString());
        assertEquals("Agua Mineral", f.items_productos.get(0).getNombreProducto_add());
        assertTrue(!shown(f.ll_error));

        GlobalVariables.url = "http://127.0.0.1:1/";
        // A failed search is retried with the same query.
        f.searchView.setQuery("gomitas", false);
        waitFor(() -> shown(f.ll_error));
        assertTrue(!shown(f.loader) && !shown(f.recycler_productos));
        GlobalVariables.url = backendUrl;
        f.intentar_de_nuevo.performClick();
        waitFor(() -> shown(f.recycler_productos));
        assertEquals("Gomitas Frutales", f.items_productos.get(0).getNombreProducto_add());
    }
}
