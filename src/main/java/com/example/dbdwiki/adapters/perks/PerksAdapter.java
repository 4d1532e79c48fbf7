/*
 * Shows a searchable list of perks in a RecyclerView, each row an image loaded with Glide and a
 * name. The adapter draws rows straight from the list handed to its constructor and keeps a copy
 * of that list's contents as the source for searches. The filter rebuilds the displayed list from
 * that copy, while tapping a row passes the tapped item to the listener and then empties the
 * displayed list. Because the displayed list is the caller's own instance, both filtering and
 * tapping change it in place.
 */
package com.example.dbdwiki.adapters.perks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.models.perks.PerksGlobalesResponse;

import java.util.ArrayList;
import java.util.List;

public class PerksAdapter extends RecyclerView.Adapter<PerksAdapter.ViewHolder> implements Filterable {

    /**
     * Rows are drawn from this list, which is the caller's own instance, so clearing or refilling
     * it here also changes the caller's list.
     */
    private ArrayList<PerksGlobalesResponse> perksGlobalesResponse;
    /**
     * Snapshot of the contents at construction time, and every search reads from it, so a search
     * after a tap has emptied the displayed list can bring rows back; items added to the caller's
     * list afterwards are not in it.
     */
    private ArrayList<PerksGlobalesResponse> perksGlobalesResponseFull;
    private IOnClickPerkBtnListener iOnClickPerkBtnListener;

    public PerksAdapter(ArrayList<PerksGlobalesResponse> perksGlobalesResponse, IOnClickPerkBtnListener iOnClickPerkBtnListener){
        this.perksGlobalesResponse = perksGlobalesResponse;
        this.perksGlobalesResponseFull = new ArrayList<>(perksGlobalesResponse);
        this.iOnClickPerkBtnListener = iOnClickPerkBtnListener;
    }

    @Override
    public PerksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, and false leaves attaching the row
        // to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_layout_perks, parent, false);
        return new PerksAdapter.ViewHolder(view, iOnClickPerkBtnListener);
    }

    public interface IOnClickPerkBtnListener{
        void onClickBtnListener(PerksGlobalesResponse perksGlobalesResponse);
    }

    @Override
    public void onBindViewHolder(PerksAdapter.ViewHolder holder, int position){
        Glide.with(holder.itemView).load(perksGlobalesResponse.get(position).getImagen()).into(holder.imagenPerk);
        holder.nombrePerk.setText(perksGlobalesResponse.get(position).getNombre());
    }

    @Override
    public int getItemCount(){
        return perksGlobalesResponse.size();
    }

    /**
     * Non-static inner class, so onClick reads the adapter's current list and calls the adapter's
     * notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imagenPerk;
        public TextView nombrePerk;
        private PerksAdapter.IOnClickPerkBtnListener iOnClickPerkBtnListener;

        public ViewHolder(View view, PerksAdapter.IOnClickPerkBtnListener iOnClickPerkBtnListener){
            super(view);
            imagenPerk = view.findViewById(R.id.imagenPerk);
            nombrePerk = view.findViewById(R.id.nombrePerk);
            this.iOnClickPerkBtnListener = iOnClickPerkBtnListener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view){
            // The position is read at click time, so it names the row now bound to this holder;
            // it is -1 once the list below is cleared, and such a tap does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener receives the item before the list is cleared, because reading by
            // position after clear would throw.
            iOnClickPerkBtnListener.onClickBtnListener(perksGlobalesResponse.get(getAdapterPosition()));
            perksGlobalesResponse.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public Filter getFilter() {
        return listObjetosFiltrados;
    }

    /**
     * Created once with the adapter, so getFilter returns the same Filter object on every call.
     */
    private Filter listObjetosFiltrados = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Android runs performFiltering off the main thread, so it builds a new list and
            // leaves the displayed one alone.
            List<PerksGlobalesResponse> listFiltrada = new ArrayList<>();

            if(charSequence == null || charSequence.length()==0){
                listFiltrada.addAll(perksGlobalesResponseFull);
            }else{
                // Only the query is trimmed and lowercased, and a name matches if its lowercased
                // form contains it: "  AB " becomes "ab" and matches "Cab" but not "A b".
                String filterPattern = charSequence.toString().toLowerCase().trim();

                for (PerksGlobalesResponse obj : perksGlobalesResponseFull){
                    if(obj.getNombre().toLowerCase().contains(filterPattern)){
                        listFiltrada.add(obj);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = listFiltrada;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread and refills the same list object in place, so the caller's
            // reference stays valid.
            perksGlobalesResponse.clear();
            perksGlobalesResponse.addAll((List)filterResults.values);
            notifyDataSetChanged();
        }
    };
}
