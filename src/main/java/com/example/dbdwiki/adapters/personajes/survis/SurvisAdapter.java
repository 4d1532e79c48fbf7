/*
 * Shows character rows in a RecyclerView, each an image loaded with Glide and a name, taken from
 * the SurvisResponse list given to the constructor. Tapping a row hands that item to the listener,
 * then clears the list and redraws, so all rows disappear after a choice. The adapter keeps no
 * copy, and the list it clears is the caller's instance.
 */
package com.example.dbdwiki.adapters.personajes.survis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.models.personajes.SurvisResponse;

import java.util.ArrayList;

public class SurvisAdapter extends RecyclerView.Adapter<SurvisAdapter.ViewHolder> {

    /**
     * The caller's list instance: its size is the row count, and a tap empties it.
     */
    private ArrayList<SurvisResponse> survisResponse;
    private IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener;
    Context context;

    public SurvisAdapter(ArrayList<SurvisResponse> survisResponse, IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener){
        this.survisResponse = survisResponse;
        this.iOnClickPersonajeBtnListener = iOnClickPersonajeBtnListener;
    }

    @Override
    public SurvisAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, and false leaves attaching it to the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_layout_survis, parent, false);
        return new SurvisAdapter.ViewHolder(view, iOnClickPersonajeBtnListener);
    }

    public interface IOnClickPersonajeBtnListener{
        void onClickBtnListener(SurvisResponse survis);
    }

    @Override
    public void onBindViewHolder(SurvisAdapter.ViewHolder holder, int position){
        Glide.with(holder.itemView).load(survisResponse.get(position).getDescripcion()).into(holder.image);
        holder.name.setText(survisResponse.get(position).getNombre());
    }

    @Override
    public int getItemCount(){
        return survisResponse.size();
    }

    /**
     * Non-static inner class, so a click reaches the adapter's list and its notifyDataSetChanged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;
        public TextView name;
        private SurvisAdapter.IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener;

        public ViewHolder(View view, SurvisAdapter.IOnClickPersonajeBtnListener iOnClickPersonajeBtnListener){
            super(view);
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            this.iOnClickPersonajeBtnListener = iOnClickPersonajeBtnListener;
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View view){
            // The position is read at click time, so it names the row now bound to this holder;
            // it is -1 once the list below is cleared, and such a tap does nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The item is read and handed over before clear, since a lookup by position afterwards
            // would throw.
            iOnClickPersonajeBtnListener.onClickBtnListener(survisResponse.get(getAdapterPosition()));
            survisResponse.clear();
            notifyDataSetChanged();
        }
    }
}
