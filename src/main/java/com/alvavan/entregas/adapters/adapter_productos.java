package com.alvavan.entregas.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alvavan.entregas.R;
import com.alvavan.entregas.models.productos_add_model;

import java.util.ArrayList;

/**
 * Product catalogue. The stock badge and card colors depend on the stock count, and clicks report
 * the bound position.
 */
public class adapter_productos extends RecyclerView.Adapter<adapter_productos.ProductosViewHold> {

    ArrayList<productos_add_model> arrayList;
    Activity activity;
    final OnItemClickListener listener;

    //interfaz para manejar los eventos clic desde el activity donde se cargue el adaptador
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //constructor, cargar las variables
    public adapter_productos(ArrayList<productos_add_model> arrayList, Activity activity,OnItemClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;

        notifyDataSetChanged();
    }

    //creacion de las vistas (MODELO)
    @NonNull
    @Override
    public ProductosViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {       //creacion de las vistas (MODELO)
        //atravez del layout se crea la vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.producto_catalogo, parent, false);
        return new adapter_productos.ProductosViewHold(view);
    }

    //manejo de la interfaz
    @Override
    public void onBindViewHolder(@NonNull ProductosViewHold holder, final int position) {       //manejo de la interfaz del adaptador
        productos_add_model item = arrayList.get(position);

        // Stock arrives as a string; an empty or non-numeric value throws NumberFormatException
        // and stops the bind.
        int stock = Integer.parseInt(item.getStockProducto_add());
        // Three tiers. Above 5 the badge is hidden and the card is in full color. Exactly 0 shows
        // the badge over a grey, desaturated card. From 1 to 5, and for any negative value, the
        // badge shows the count, so stock "3" shows "3".
        if(stock > 5){
            // Every branch sets visibility, background, saturation and card color, because holders
            // are recycled and would otherwise keep the look of the previous row.
            holder.sin_stock.setVisibility(View.GONE);
            holder.sin_stock.setBackgroundColor(activity.getResources().getColor(R.color.gray_transparent));
            holder.cv_producto.setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));
            holder.imagen.setSaturation(1.0f);
        }else if(stock == 0){
            holder.sin_stock.setVisibility(View.VISIBLE);
            holder.sin_stock.setText("Sin Stock");
            holder.sin_stock.setBackgroundColor(activity.getResources().getColor(R.color.gray_transparent));
            holder.imagen.setSaturation(0.0f);
            holder.cv_producto.setCardBackgroundColor(activity.getResources().getColor(R.color.gray_light));
        }else{
            holder.imagen.setSaturation(1.0f);
            holder.sin_stock.setVisibility(View.VISIBLE);
            holder.sin_stock.setBackgroundColor(activity.getResources().getColor(R.color.primary_transparent));
            holder.sin_stock.setText(item.getStockProducto_add());
            holder.cv_producto.setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));
        }

        holder.nombre.setText(item.getNombreProducto_add());
        holder.descripcion.setText(item.getDescripcionProducto_add());
        holder.precio.setText(item.getPrecioProducto_add());

        Picasso.get().load(item.getImagenProducto_add())
                .placeholder(R.color.white)
                .error(R.drawable.error_placeholder)
                .into(holder.imagen);

        //escuchador cuando se haga clic en este elemento, itemview es como la card generada con el modelo producto_catalogo
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //llamar al onItemClick del listener
                listener.onItemClick(position);
            }
        });

    }

    //tomar la cantidad de elementos del arrayList
    @Override
    public int getItemCount() {
        //retorna el tamaño de la lista
        if ( arrayList != null){
            // A null list counts as zero rows.
            return arrayList.size();
        }else{
            return 0;
        }
    }

    //clase para crear la variable de vista, mapeo de las variables con los id de componentes de la ui
    public class ProductosViewHold extends RecyclerView.ViewHolder {

        TextView nombre, descripcion, precio, sin_stock;
        CardView cv_producto;
        ImageFilterView imagen;

        public ProductosViewHold(@NonNull View itemView){
            super(itemView);
            nombre = itemView.findViewById(R.id.tv_nombre_producto_catalogo_item);
            descripcion = itemView.findViewById(R.id.tv_descripcion_producto_catalogo_item);
            precio = itemView.findViewById(R.id.tv_precio_producto_catalogo_item);
            sin_stock = itemView.findViewById(R.id.tv_sin_stock_catalogo);
            cv_producto = itemView.findViewById(R.id.cv_producto_catalogo);
            imagen = itemView.findViewById(R.id.img_producto_catalogo_item);
        }
    }
}
