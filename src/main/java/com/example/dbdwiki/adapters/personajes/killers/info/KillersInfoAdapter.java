/*
 * Lists one character's perks in a RecyclerView, one row per element of the perks list. Each row
 * gets an image loaded with Glide and two filled text views. Both the row count and the bound
 * values come only from perksResponse, and the character list is just stored next to it. There is
 * no click handling.
 */
package com.example.dbdwiki.adapters.personajes.killers.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.models.personajes.KillersResponse;
import com.example.dbdwiki.models.personajes.PerksResponse;

import java.util.ArrayList;

public class KillersInfoAdapter extends RecyclerView.Adapter<KillersInfoAdapter.ViewHolder> {

    /**
     * Source of every row; getItemCount returns its size.
     */
    private ArrayList<PerksResponse> perksResponse;
    private ArrayList<KillersResponse> killersResponse;
    Context context;

    public KillersInfoAdapter(ArrayList<KillersResponse> killersResponse, ArrayList<PerksResponse> perksResponse){
        this.perksResponse = perksResponse;
        this.killersResponse = killersResponse;
    }

    @Override
    public KillersInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses fragment_layout_all_perks, and the holder looks up six ids in that
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_layout_all_perks, parent, false);
        return new KillersInfoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KillersInfoAdapter.ViewHolder holder, int position){

        // Each of the three bindings reads the element at position, which stays below the list's
        // size as long as changes to the list are followed by a notify call.
        Glide.with(holder.itemView).load(perksResponse.get(position).getDescripcionPerk()).into(holder.imagenPerk);
        holder.nombrePerk.setText(perksResponse.get(position).getImagenPerk());
        holder.descripcionPerk.setText(perksResponse.get(position).getNombrePerk());
    }

    @Override
    public int getItemCount(){
        return perksResponse.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public TextView nombre;
        public TextView descripcion;
        ImageView imagenPerk;
        public TextView nombrePerk;
        public TextView descripcionPerk;

        /**
         * All six views are found once per holder, so binding does not search the view tree again;
         * findViewById gives null for an id missing from the layout.
         */
        public ViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.infoImagen);
            nombre = view.findViewById(R.id.infoNombre);
            descripcion = view.findViewById(R.id.infoDescripcion);
            imagenPerk = view.findViewById(R.id.infoImagenPerk);
            nombrePerk = view.findViewById(R.id.infoNombrePerk);
            descripcionPerk = view.findViewById(R.id.infoDescripcionPerk);
        }
    }
}
