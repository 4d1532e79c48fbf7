/*
 * Shows a list of killer perks and lets the user pick them one at a time into four build slots.
 * Binding loads each perk's image with Glide, sets its name, and paints rows already picked red
 * and disabled. A tap on a card records its position, rebinds every row, and writes the perk's
 * name and id into the slot chosen by the counter i. It also pushes the id into the matching
 * static field of CrearPerksKillerFragment. The counter runs 0, 1, 2, 3 and then wraps to 0, and
 * filling the last slot enables that fragment's finish button.
 */
package com.example.dbdwiki.adapters.builds;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.models.perks.PerksGlobalesResponse;
import com.example.dbdwiki.ui.builds.crear.killers.paso2.CrearPerksKillerFragment;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

public class PerksBuildKillerAdapter extends RecyclerView.Adapter<PerksBuildKillerAdapter.ViewHolder> {

    /**
     * The caller's own list is stored, not a copy, so edits the caller makes to it show after a
     * notify.
     */
    private ArrayList<PerksGlobalesResponse> perksGlobalesResponse;
    /**
     * Copy taken at construction, so later changes to the caller's list do not reach it.
     */
    private ArrayList<PerksGlobalesResponse> perksGlobalesResponseFull;

    private IOnClickPerkCrearBtnListener iOnClickPerkCrearBtnListener;

    /**
     * Positions picked so far, in click order; the same position can be added twice, and nothing
     * here removes entries.
     */
    private ArrayList<Integer> mSelectedPosition = new ArrayList<>();

    /**
     * Static, so every adapter instance shares these picked ids (p) and names (n), and other code
     * can read them without a reference to the adapter.
     */
    public static String p1,p2,p3,p4,n1,n2,n3,n4;

    // Slot (0-3) that the next selected perk fills
    int i = 0;

    /**
     * The perk list must be non-null, since it is copied here and sized in getItemCount.
     */
    public PerksBuildKillerAdapter(ArrayList<PerksGlobalesResponse> perksGlobalesResponse,IOnClickPerkCrearBtnListener iOnClickPerkCrearBtnListener) {
        this.perksGlobalesResponse = perksGlobalesResponse;
        perksGlobalesResponseFull = new ArrayList<>(perksGlobalesResponse);
        this.iOnClickPerkCrearBtnListener = iOnClickPerkCrearBtnListener;
    }

    @NonNull
    @Override
    public PerksBuildKillerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_layout_crear_killers, parent, false);
        PerksBuildKillerAdapter.ViewHolder vh = new PerksBuildKillerAdapter.ViewHolder(view, iOnClickPerkCrearBtnListener);
        return vh;
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding only ever sets the red, disabled state and never clears it, so keeping holders
        // out of the recycle pool stops that state from showing up on another perk's row.
        holder.setIsRecyclable(false);
        // The position is autoboxed to an Integer, so the contains check below matches the Integer
        // entries in mSelectedPosition by equals.
        holder.itemView.setTag(position);
        Glide.with(holder.itemView).load(perksGlobalesResponse.get(position).getImagen()).into(holder.imagenPerk);
        holder.nombrePerk.setText(perksGlobalesResponse.get(position).getNombre());
        if (mSelectedPosition.contains(holder.itemView.getTag())) {
            holder.cardBack.setBackgroundColor(Color.rgb(194, 8, 20));
            holder.itemView.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        return perksGlobalesResponse.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout cardBack;
        ImageView imagenPerk;
        public TextView nombrePerk;
        public TextInputEditText txtPerk1,txtPerk2,txtPerk3,txtPerk4;
        private IOnClickPerkCrearBtnListener iOnClickPerkCrearBtnListener;

        public ViewHolder(@NonNull View itemView, IOnClickPerkCrearBtnListener iOnClickPerkCrearBtnListener) {
            super(itemView);

            cardBack = itemView.findViewById(R.id.cardBackKiller);
            imagenPerk = itemView.findViewById(R.id.imagenBuildsSurviPerkK);
            nombrePerk = itemView.findViewById(R.id.nombreBuildsSurviPerkK);
            txtPerk1 = itemView.findViewById(R.id.txtPerkSurvi1K);
            txtPerk2 = itemView.findViewById(R.id.txtPerkSurvi2K);
            txtPerk3 = itemView.findViewById(R.id.txtPerkSurvi3K);
            txtPerk4 = itemView.findViewById(R.id.txtPerkSurvi4K);
            // Only the card background listens for taps, not the whole item view.
            cardBack.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Rebinding all rows makes onBindViewHolder paint this newly added position as picked.
            mSelectedPosition.add(getAbsoluteAdapterPosition());
            notifyDataSetChanged();

            txtPerk1.setText("");
            p1 = "";
            txtPerk2.setText("");
            p2 = "";
            txtPerk3.setText("");
            p3 = "";
            txtPerk4.setText("");
            p4 = "";

            // The slot is set by how many picks have been made, not by which card was tapped: the
            // first pick goes to slot 1, the second to slot 2, and so on.
            if(i == 0){
                txtPerk1.setText(perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"");
                p1 = perksGlobalesResponse.get(getLayoutPosition()).getIdPerk()+"";
                CrearPerksKillerFragment.perk1Txt.setText(p1);
                n1 = perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"";
            }else if(i==1){
                txtPerk2.setText(perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"");
                p2 = perksGlobalesResponse.get(getLayoutPosition()).getIdPerk()+"";
                CrearPerksKillerFragment.perk2Txt.setText(p2);
                n2 = perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"";
            }else if(i==2){
                txtPerk3.setText(perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"");
                p3 = perksGlobalesResponse.get(getLayoutPosition()).getIdPerk()+"";
                CrearPerksKillerFragment.perk3Txt.setText(p3);
                n3 = perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"";
            }else if (i==3){
                txtPerk4.setText(perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"");
                p4 = perksGlobalesResponse.get(getLayoutPosition()).getIdPerk()+"";
                CrearPerksKillerFragment.perk4Txt.setText(p4);
                n4 = perksGlobalesResponse.get(getLayoutPosition()).getNombre()+"";
                // The finish button turns on only once the fourth slot is filled.
                CrearPerksKillerFragment.btnFinBuild.setEnabled(true);
                // Set to -1 so the increment below brings i back to 0: i = 3 becomes -1, then 0,
                // and the fifth pick writes slot 1 again.
                i = -1;
            }
            i++;

        }
    }

    public interface IOnClickPerkCrearBtnListener {
        void onClickBtnListener(PerksGlobalesResponse perk);
    }

}
