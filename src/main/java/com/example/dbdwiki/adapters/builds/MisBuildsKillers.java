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
 * One row per build. Perks come from a separate flat list, four per build, in the builds' order.
 */
public class MisBuildsKillers extends RecyclerView.Adapter<MisBuildsKillers.ViewHolder> {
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

    public MisBuildsKillers(ArrayList<MisBuilds> buildResponses, ArrayList<MisBuildPerks> buildPerksResponses, IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener) {
        this.buildResponses = buildResponses;
        this.buildPerksResponses = buildPerksResponses;
        this.iOnClickPersonajeBtnListener = iOnClickPersonajeBtnListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_b_killers_fragment, parent, false);
        return new ViewHolder(view, this.iOnClickPersonajeBtnListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Concatenation yields a String, since setText(int) would treat the id as a string
        // resource.
        holder.idBuild.setText("" + this.buildResponses.get(position).getIdBuild());
        holder.nombreBuild.setText(this.buildResponses.get(position).getNomBuild());
        // Each bound build shows its own four perks of the list
        this.po = position * 4;
        if (this.buildPerksResponses.size() > this.po) {
            // The check covers index po only, so po+1 to po+3 must also exist or get throws
            // IndexOutOfBoundsException. getNombrePerk is passed to Glide as the image source.
            Glide.with(holder.itemView).load(this.buildPerksResponses.get(this.po).getNombrePerk()).into(holder.perk1);
            // getImagenPerk supplies the label text.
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
        // The count follows builds only, and the perk list size does not limit it.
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
         * Field initializers run right after super(itemView), so itemView is already set.
         */
        public TextView idBuild = this.itemView.findViewById(R.id.idBuildUsuKiller);
        public TextView nombreBuild = this.itemView.findViewById(R.id.nomBuildKiller);
        TextView nom1 = this.itemView.findViewById(R.id.nombreMisb1K);
        TextView nom2 = this.itemView.findViewById(R.id.nombreMisb2K);
        TextView nom3 = this.itemView.findViewById(R.id.nombreMisb3K);
        TextView nom4 = this.itemView.findViewById(R.id.nombreMisb4K);

        public ViewHolder(View itemView, IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener) {
            super(itemView);
            this.perk1 = itemView.findViewById(R.id.imagenMisb1K);
            this.perk2 = itemView.findViewById(R.id.imagenMisb2K);
            this.perk3 = itemView.findViewById(R.id.imagenMisb3K);
            this.perk4 = itemView.findViewById(R.id.imagenMisb4K);
            this.btnBorrar = itemView.findViewById(R.id.btnBorrarBuildKiller);
            // Color.rgb(30, 28, 28) gives a near-black background.
            this.btnBorrar.setBackgroundColor(Color.rgb(30, 28, 28));
            this.iOnClickPersonajeBtnListener = iOnClickPersonajeBtnListener;
            this.btnBorrar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getBindingAdapterPosition is -1 while the rows cleared below are not laid out again,
            // so such a tap does nothing. The id is read before the list is cleared below.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            this.iOnClickPersonajeBtnListener.onClickBtnListener(MisBuildsKillers.this.buildResponses.get(getBindingAdapterPosition()).getIdBuild());
            // Also empties the caller's list, as the constructor stores the same reference, and
            // tells the view so that no row indexes the empty list.
            MisBuildsKillers.this.buildResponses.clear();
            notifyDataSetChanged();
        }
    }
}
