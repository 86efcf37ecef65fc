/*
 * Shows each ruta_model in the given list as a ruta_item card with its name and address, and
 * colours the card by the stop's estado string and note. onCreateViewHolder inflates a row, and
 * RutaViewHold looks up its child views once. onBindViewHolder then fills those views for one
 * position and wires five click targets. The photo, details and ver pedido taps go to their
 * OnClickListener callbacks, and hacer pedido goes to the OnItemClickListener. A tap anywhere on
 * the card also reaches the ver pedido callback. Each callback receives only the int position
 * passed to that bind, not the item.
 */
package com.alvavan.entregas.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alvavan.entregas.R;
import com.alvavan.entregas.models.ruta_model;

import java.util.ArrayList;

public class adapter_ruta  extends RecyclerView.Adapter<adapter_ruta.RutaViewHold> {

    /**
     * The constructor stores the caller's list by reference, without copying it. getItemCount
     * treats null as zero rows, while onBindViewHolder reads the list directly.
     */
    ArrayList<ruta_model> arrayList;
    final OnItemClickListener listener;
    final OnClickListener listener_foto;
    final OnClickListener listener_detalles;
    final OnClickListener listener_ver_pedido;
    /**
     * Used only to resolve colour resources while binding.
     */
    Activity activity;

    public adapter_ruta(ArrayList<ruta_model> arrayList, Activity activity, OnItemClickListener listener, OnClickListener listener_foto, OnClickListener listener_detalles, OnClickListener listener_ver_pedido) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.listener = listener;
        this.listener_foto = listener_foto;
        this.listener_detalles = listener_detalles;
        this.listener_ver_pedido = listener_ver_pedido;
        notifyDataSetChanged();
    }


    @Override
    public RutaViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ruta_item, parent, false);
        return new RutaViewHold(view);
    }

    @Override
    public void onBindViewHolder(final RutaViewHold holder, final int position) {
        final ruta_model item = arrayList.get(position);
        holder.nombre.setText(item.getNombreRuta());
        holder.direccion.setText(item.getDireccionRuta());
        // Ver pedido by default; each estado below sets its own link.
        holder.tv_hacer_pedido.setVisibility(View.GONE);
        holder.tv_ver_pedido.setVisibility(View.VISIBLE);
        // estado must be non-null, since equals is called on it. "1" gives a green strip, the
        // check icon and the ver pedido link. "2" gives a red strip and card, the no icon and
        // hacer pedido. Any other value, such as "0", gives gray with neither icon shown and hacer
        // pedido.
        if(item.getEstadoRuta().equals("1")){
            holder.line.setBackgroundColor(activity.getResources().getColor(R.color.green));
            holder.img_check.setVisibility(View.VISIBLE);
            holder.img_no.setVisibility(View.GONE);
            holder.tv_ver_pedido.setVisibility(View.VISIBLE);
            holder.tv_hacer_pedido.setVisibility(View.GONE);
            // A note of only spaces, such as "  ", trims to empty and keeps the primary_light
            // card. Any visible text turns the card orange.
            if (item.getNota_adicionalRuta() == null || item.getNota_adicionalRuta().trim().isEmpty()) {
                holder.cv_tienda.setCardBackgroundColor(activity.getResources().getColor(R.color.primary_light));
            } else {
                holder.cv_tienda.setCardBackgroundColor(activity.getResources().getColor(android.R.color.holo_orange_light));
            }
        } else if (item.getEstadoRuta().equals("2")){
            holder.line.setBackgroundColor(activity.getResources().getColor(R.color.eliminar_red));
            // INVISIBLE, unlike GONE, keeps the check icon's space in the layout.
            holder.img_check.setVisibility(View.INVISIBLE);
            holder.img_no.setVisibility(View.VISIBLE);
            holder.cv_tienda.setCardBackgroundColor(activity.getResources().getColor(R.color.red2));
            holder.tv_hacer_pedido.setVisibility(View.VISIBLE);
            holder.tv_ver_pedido.setVisibility(View.GONE);
        } else{
            holder.line.setBackgroundColor(activity.getResources().getColor(R.color.gray3));
            holder.img_check.setVisibility(View.INVISIBLE);
            holder.img_no.setVisibility(View.GONE);
            holder.cv_tienda.setCardBackgroundColor(activity.getResources().getColor(R.color.gray_light));
            holder.tv_hacer_pedido.setVisibility(View.VISIBLE);
            holder.tv_ver_pedido.setVisibility(View.GONE);
        }

        // Each bind replaces these listeners on a recycled holder, so a click reports the position
        // of the row last bound to it.
        holder.tv_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_foto.OnClick(position);
            }
        });
        holder.tv_detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_detalles.OnClick(position);
            }
        });
        holder.tv_hacer_pedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        holder.tv_ver_pedido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_ver_pedido.OnClick(position);
            }
        });
        // A card tap calls the ver pedido callback even for estado "2" or other states, where the
        // ver pedido link itself is hidden.
        holder.cv_tienda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener_ver_pedido.OnClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // With a null list this returns zero rows, so no bind reads from it.
        if(arrayList != null){
            return arrayList.size();
        }
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnClickListener{
        void OnClick(int position);
    }

    /**
     * Looks up each child view once per inflated row, so rebinding needs no further findViewById
     * calls.
     */
    public class RutaViewHold extends RecyclerView.ViewHolder{
        TextView nombre, direccion;
        CardView cv_tienda;
        TextView tv_ver_pedido, tv_hacer_pedido, tv_foto, tv_detalles;
        ImageView img_check, img_no;
        View line;

        public RutaViewHold(View itemView) {
            super(itemView);

            nombre = itemView.findViewById(R.id.tv_nombre_ruta_item);
            direccion = itemView.findViewById(R.id.tv_direccion_ruta_item);
            cv_tienda = itemView.findViewById(R.id.cv_ruta_item);
            tv_foto = itemView.findViewById(R.id.tv_foto_ruta_item);
            tv_detalles = itemView.findViewById(R.id.tv_detalles_ruta_item);
            // view2 is the strip whose background colour shows the estado.
            line = itemView.findViewById(R.id.view2);
            img_check = itemView.findViewById(R.id.img_check_ruta_item);
            tv_ver_pedido = itemView.findViewById(R.id.tv_ver_pedido_item);
            img_no = itemView.findViewById(R.id.img_no_ruta_item);
            tv_hacer_pedido = itemView.findViewById(R.id.tv_hacer_pedido_item);
        }
    }
}
