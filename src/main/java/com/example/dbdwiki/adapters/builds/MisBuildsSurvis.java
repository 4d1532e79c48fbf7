package com.example.dbdwiki.adapters.builds;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.models.builds.MisBuildPerks;
import com.example.dbdwiki.models.builds.MisBuilds;

import java.util.ArrayList;

/**
 * One row per survivor build. Perks come from a flat list, four per build, in the builds' order.
 */
public class MisBuildsSurvis extends RecyclerView.Adapter<MisBuildsSurvis.ViewHolder> {
    private ArrayList<MisBuildPerks> buildPerksResponses;
    private ArrayList<MisBuilds> buildResponses;
    Context context;
    private IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener;
    /**
     * Cursor into buildPerksResponses, set on each bind to the first of the row's four perks: row
     * i reads perks 4i to 4i+3, in whatever order rows are bound.
     */
    int po = 0;
    public static String idBuildSelec;

    /**
     * Receives the id of the build whose delete button was tapped.
     */
    public interface IOnClickPersonajeBtnListener {
        void onClickBtnListener(int i);
    }

    public MisBuildsSurvis(ArrayList<MisBuilds> buildResponses, ArrayList<MisBuildPerks> buildPerksResponses, IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener) {
        this.buildResponses = buildResponses;
        this.buildPerksResponses = buildPerksResponses;
        this.iOnClickPersonajeBtnListener = iOnClickPersonajeBtnListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_b_survis_fragment, parent, false);
        return new ViewHolder(view, this.iOnClickPersonajeBtnListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Concatenation yields a String; setText(int) would look the id up as a string resource.
        holder.idBuild.setText("" + this.buildResponses.get(position).getIdBuild());
        holder.nombreBuild.setText(this.buildResponses.get(position).getNomBuild());
        // Each bound build shows its own four perks of the list
        this.po = position * 4;
        if (this.buildPerksResponses.size() > this.po) {
            // Only index po is checked, yet po+1 to po+3 are read too, so fewer than four
            // remaining perks makes get throw. getNombrePerk is the Glide image source.
            Glide.with(holder.itemView).load(this.buildPerksResponses.get(this.po).getNombrePerk()).into(holder.perk1);
            // getImagenPerk is shown as the label text.
            holder.nom1.setText(this.buildPerksResponses.get(this.po).getImagenPerk());
            this.po++;
            Glide.with(holder.itemView).load(this.buildPerksResponses.get(this.po).getNombrePerk()).into(holder.perk2);
            holder.nom2.setText(this.buildPerksResponses.get(this.po).getImagenPerk());
            this.po++;
            Glide.with(holder.itemView).load(this.buildPerksResponses.get(this.po).getNombrePerk()).into(holder.perk3);
            holder.nom3.setText(this.buildPerksResponses.get(this.po).getImagenPerk());
            this.po++;
            Glide.with(holder.itemView).load(this.buildPerksResponses.get(this.po).getNombrePerk()).into(holder.perk4);
            holder.nom4.setText(this.buildPerksResponses.get(this.po).getImagenPerk());
            this.po++;
        }
    }

    @Override
    public int getItemCount() {
        // Rows depend on the builds list alone; the perk list size is not considered.
        return this.buildResponses.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button btnBorrar;
        ImageView perk1;
        ImageView perk2;
        ImageView perk3;
        ImageView perk4;
        private IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener;
        /**
         * These initializers run after super(itemView) returns, so itemView is available.
         */
        public TextView idBuild = this.itemView.findViewById(R.id.idBuildUsuSurvi);
        public TextView nombreBuild = this.itemView.findViewById(R.id.nomBuildSurvi);
        TextView nom1 = this.itemView.findViewById(R.id.nombreMisb1);
        TextView nom2 = this.itemView.findViewById(R.id.nombreMisb2);
        TextView nom3 = this.itemView.findViewById(R.id.nombreMisb3);
        TextView nom4 = this.itemView.findViewById(R.id.nombreMisb4);

        public ViewHolder(View itemView, IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener) {
            super(itemView);
            this.perk1 = itemView.findViewById(R.id.imagenMisb1);
            this.perk2 = itemView.findViewById(R.id.imagenMisb2);
            this.perk3 = itemView.findViewById(R.id.imagenMisb3);
            this.perk4 = itemView.findViewById(R.id.imagenMisb4);
            this.btnBorrar = itemView.findViewById(R.id.btnBorrarBuildSurvi);
            // Color.rgb(30, 28, 28) is a near-black button background.
            this.btnBorrar.setBackgroundColor(Color.rgb(30, 28, 28));
            this.iOnClickPersonajeBtnListener = iOnClickPersonajeBtnListener;
            this.btnBorrar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The id is read first, before the clear below. The position is -1 while the cleared
            // rows are not laid out again, and such a tap does nothing.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            this.iOnClickPersonajeBtnListener.onClickBtnListener(MisBuildsSurvis.this.buildResponses.get(getBindingAdapterPosition()).getIdBuild());
            // Empties the caller's own list as well, because the constructor keeps that reference,
            // and tells the view so that no row indexes the empty list.
            MisBuildsSurvis.this.buildResponses.clear();
            notifyDataSetChanged();
        }
    }
}
