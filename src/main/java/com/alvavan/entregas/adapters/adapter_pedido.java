package com.alvavan.entregas.adapters;

import android.app.Activity;
import android.util.Log;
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
import com.alvavan.entregas.models.productos_pedido;

import java.util.ArrayList;

/**
 * Lists the products of an order, with quantity, unit price and total on one line. Clicks report
 * the bound position.
 */
public class adapter_pedido extends RecyclerView.Adapter<adapter_pedido.ProductosPedidoViewHold>{

    ArrayList<productos_pedido> arrayList;
    Activity activity;
    final OnItemClickListener listener;

    //interfaz para manejar los eventos clic desde el activity donde se cargue el adaptador
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public adapter_pedido(ArrayList<productos_pedido> arrayList, Activity activity, OnItemClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;

        notifyDataSetChanged();
    }

    @Override
    public ProductosPedidoViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {       //creacion de las vistas (MODELOS)
        //atravez del layout se crea la vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.producto_detalle_pedido_item, parent, false);
        return new adapter_pedido.ProductosPedidoViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductosPedidoViewHold holder, final int position) {       //manejo de la interfaz del adaptador
        productos_pedido item = arrayList.get(position);

        // This holder is never reused for another row, so each row keeps its own views; a long
        // list means one set of views per item.
        holder.setIsRecyclable(false);

        // Card color and full saturation are set on every bind, so each row looks the same
        // whatever state the layout starts in.
        holder.cv_producto.setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));

        holder.imagen.setSaturation(1.0f);
        holder.nombre.setText(item.getNombre());
        Log.d("ERROR PRODUCTOS", "error: " + item.getNombre());
        // Values are printed as the getters return them, for example "Cant.: 2 | Valor: 1.50 |
        // Total: 3.00". No rounding or currency formatting happens here.
        holder.precio.setText("Cant.: " + item.getCantidad()  + " | Valor: " + item.getPrecio() + " | Total: " + item.getTotal());

        Picasso.get().load(item.getImagen())
                .placeholder(R.color.white)
                .error(R.drawable.error_placeholder)
                .into(holder.imagen);

        //escuchador cuando se haga clic en este elemento, itemview es como la card generada con el modelo producto_detalle_pedido_item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //llamar al onItemClick del listener
                listener.onItemClick(position);
            }
        });

    }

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

    //clase para crear la variable de vista
    public class ProductosPedidoViewHold extends RecyclerView.ViewHolder {

        TextView nombre, precio;
        CardView cv_producto;
        ImageFilterView imagen;

        public ProductosPedidoViewHold(@NonNull View itemView){
            super(itemView);
            nombre = itemView.findViewById(R.id.tv_nombre_producto_pedido);
            precio = itemView.findViewById(R.id.tv_precio_producto_pedido);
            cv_producto = itemView.findViewById(R.id.cv_producto_pedido);
            imagen = itemView.findViewById(R.id.img_producto_pedido);
        }
    }

}
