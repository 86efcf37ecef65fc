package com.alvavan.entregas.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alvavan.entregas.R;
import com.alvavan.entregas.models.productos_pedido_model;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists an order's products with a checkbox per row. Checking a row recalculates its subtotal from
 * quantity minus returns; unchecking sets it to zero.
 */
public class adapter_pedido_productos extends RecyclerView.Adapter<adapter_pedido_productos.ProductosPedidoViewHold>{

    ArrayList<productos_pedido_model> arrayList;
    Activity activity;
    final OnItemClickListener listener;

    //interfaz para manejar los eventos clic desde el activity donde se cargue el adaptador
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemCheck(int position, boolean check);
    }

    //constructor, cargar las variables
    public adapter_pedido_productos(ArrayList<productos_pedido_model> arrayList, Activity activity, OnItemClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;

        notifyDataSetChanged();
    }

    //creacion de las vistas (MODELO)
    @NonNull
    @Override
    public ProductosPedidoViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {       //creacion de las vistas (MODELO)
        //atravez del layout se crea la vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.producto_pedido_item, parent, false);
        return new adapter_pedido_productos.ProductosPedidoViewHold(view);
    }

    //manejo de la interfaz
    @Override
    public void onBindViewHolder(@NonNull ProductosPedidoViewHold holder, final int position) {       //manejo de la interfaz del adaptador
        productos_pedido_model item = arrayList.get(position);

        holder.nombre.setText(item.getNombreProductoPedido());
        holder.precio_unitario.setText(item.getPrecio_unitarioPedido());
        // Shows the stored totalFinal, so the subtotal from the last check survives rebinding.
        holder.subtotal.setText(item.totalFinal);
        holder.cantidad.setText("" + item.getCantidadPedido());

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkbox.isChecked();
            }
        });

        // The old listener is removed before the saved checked state is restored. Otherwise
        // setChecked on a recycled holder would fire the previous row's listener and overwrite
        // that item's selection and total.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(item.isSelected());
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                item.setSelected(isChecked);

                if(isChecked){

                    Log.d("AdapterCheckbox", "ischecked");
                    Log.d("AdapterCheckbox", "ischecked2: " + item.cantidadDevolucion + " - " + item.cantidad);
                    // Example: cantidad 5, cantidadDevolucion 2 and precio_unitario "$1.50" give 3
                    // × 1.50 = "4.50". Only "$" is removed, so a price with another symbol or a
                    // thousands separator throws NumberFormatException.
                    int cantidadFinal = item.cantidad - item.cantidadDevolucion;
                    item.totalFinal = String.format(Locale.US, "%.2f", cantidadFinal * Double.parseDouble(item.precio_unitario.replace("$","")));
                    Log.d("AdapterCheckbox", "ischecked3: " + item.totalFinal);

                    holder.subtotal.setText(item.totalFinal);

                }else{

                    Log.d("AdapterCheckbox", "isnotchecked");
                    // An unchecked row counts as zero, stored as the string "0.00".
                    item.totalFinal = "0.00";
                    holder.subtotal.setText(item.totalFinal);

                }

                // The listener is told after totalFinal is recalculated.
                listener.onItemCheck(position, isChecked);

            }
        });

        Picasso.get().load(item.getImagenProductoPedido())
                .placeholder(R.color.white)
                .error(R.drawable.error_placeholder)
                .into(holder.imagen);

        //escuchador cuando se haga clic en este elemento, itemview es como la card generada con el modelo producto_pedido_item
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
    public class ProductosPedidoViewHold extends RecyclerView.ViewHolder {

        TextView nombre, precio_unitario, subtotal, cantidad;
        CardView cv_producto;
        ImageFilterView imagen;
        CheckBox checkbox;

        public ProductosPedidoViewHold(@NonNull View itemView){
            super(itemView);
            nombre = itemView.findViewById(R.id.tv_nombre_producto_pedido);
            precio_unitario = itemView.findViewById(R.id.tv_precio_unitario_producto_pedido);
            subtotal = itemView.findViewById(R.id.tv_subtotal_producto_pedido);
            cv_producto = itemView.findViewById(R.id.cv_producto_pedido);
            cantidad = itemView.findViewById(R.id.tv_cantidad_producto_pedido);
            imagen = itemView.findViewById(R.id.img_producto_pedido_item);
            checkbox = itemView.findViewById(R.id.checkbox_producto_pedido);
        }
    }

}
