package com.alvavan.entregas.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alvavan.entregas.R;
import com.alvavan.entregas.models.categoria_model;

import java.util.ArrayList;

/**
 * Shows one category per row with its name and icon. Clicks are reported to the listener by
 * adapter position.
 */
public class adapter_categoria extends RecyclerView.Adapter<adapter_categoria.CategoriesViewHold> {

    ArrayList<categoria_model> arrayList;
    Activity activity;
    final OnItemClickListener listener;

    //interfaz para manejar los eventos clic desde el activity donde se cargue el adaptador
    public interface OnItemClickListener {
        void onItemClick(int position);   //metodo clic
    }

    //constructor, cargar las variables
    public adapter_categoria(ArrayList<categoria_model> arrayList,Activity activity,OnItemClickListener listener) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;

        notifyDataSetChanged();
    }

    //creacion de las vistas (MODELO)
    @NonNull
    @Override
    public CategoriesViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {       //creacion de las vistas (MODELO)
        //atravez del layout se crea la vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new adapter_categoria.CategoriesViewHold(view);
    }

    //manejo de la interfaz
    @Override
    public void onBindViewHolder(@NonNull CategoriesViewHold holder, final int position) {       //manejo de la interfaz del adaptador
        // The caller's list is read directly, so changes to it show only after the adapter is
        // notified.
        categoria_model item = arrayList.get(position);

        holder.nombre.setText(item.getNombreCategoria());

        // Picasso shows white while loading and error_placeholder if the URL fails. The request is
        // tied to the ImageView, so a recycled row's earlier load is replaced.
        Picasso.get().load(item.getIconoCategoria())
                .placeholder(R.color.white)
                .error(R.drawable.error_placeholder)
                .into(holder.icono);

        //escuchador cuando se haga clic en este elemento, itemview es como la card generada con el modelo category_item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // position is the index captured at bind time, the same one used to read the item from
            // arrayList.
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
            // A null list counts as zero rows instead of failing.
            return arrayList.size();
        }else{
            return 0;
        }

    }

    //clase para crear la variable de vista, mapeo de las variables con los id de componentes de la ui
    public class CategoriesViewHold extends RecyclerView.ViewHolder {

        TextView nombre;
        ImageView icono;

        public CategoriesViewHold(@NonNull View itemView){
            super(itemView);
            nombre = itemView.findViewById(R.id.tv_categoria_item);
            icono = itemView.findViewById(R.id.img_categoria_item);
        }
    }
}
