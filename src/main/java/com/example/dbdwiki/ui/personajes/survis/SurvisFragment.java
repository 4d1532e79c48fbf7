/*
 * Lists survivor characters in a three-column grid and navigates to a detail screen on tap.
 * configView empties the shared list, reads an optional "idUsu" argument, binds the RecyclerView
 * and starts a Volley GET for all characters. The success callback keeps only entries whose tipo
 * is "Superviviente" and builds a SurvisAdapter. The adapter calls onClickBtnListener with the
 * tapped item, which passes its id as "idPersonaje" to the infoPersonajesFragment destination.
 */
package com.example.dbdwiki.ui.personajes.survis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.personajes.survis.SurvisAdapter;
import com.example.dbdwiki.models.personajes.SurvisResponse;
import com.example.dbdwiki.ui.RetrofitClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurvisFragment extends Fragment implements SurvisAdapter.IOnClickPersonajeBtnListener {

    private SurvisViewModel mViewModel;
    /**
     * Set in onAttach, before onActivityCreated uses it for the layout manager and the request
     * queue.
     */
    private Context mContext;

    RecyclerView recyclerView;
    SweetAlertDialog pd ;
    /**
     * Refilled on each response; configView empties it first so a re-created view does not repeat
     * cards.
     */
    ArrayList<SurvisResponse> survisResponse = new ArrayList<>();
    SurvisAdapter survisAdapter;
    /**
     * Holds the "idUsu" argument and stays 0 when no arguments are passed.
     */
    private int id;

    public static SurvisFragment newInstance() {
        return new SurvisFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rv_survis, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(SurvisViewModel.class);
        configView();
    }

    private void configView(){
        survisResponse.clear();
        // Arguments are read before the request starts; the fetch URL does not depend on them.
        obtenerBundleIdUsuario();
        initializeComponents();
        getPersonajes(RetrofitClient.URL_BASE + "ws/personajes");
    }

    private void obtenerBundleIdUsuario(){
        Bundle bundle = getArguments();
        if (bundle != null){
            id = (int) bundle.get("idUsu");
        }
    }
    private void initializeComponents(){
        // Found through the activity; by onActivityCreated the inflated layout is part of its
        // hierarchy.
        recyclerView = getActivity().findViewById(R.id.recyclerViewSurvis);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
    }

    private void getPersonajes(String url){
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando personajes...");
        // Both callbacks dismiss this dialog first, whatever the outcome.
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        JSONArray jsonArray = null;
                        try {
                            // Every entry needs tipo, and survivor entries also need id, nombre,
                            // imagen and descripcion; a missing key throws JSONException, which
                            // ends parsing before setPersonajes and leaves the grid without an
                            // adapter.
                            jsonArray = new JSONObject(response).getJSONArray("personajes");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject personajeObject = jsonArray.getJSONObject(i);
                                    // Only survivors are listed here
                                    if(personajeObject.getString("tipo").equals("Superviviente")) {
                                        int idPersonaje = personajeObject.getInt("id");
                                        String nombre = personajeObject.getString("nombre");
                                        String imagen = personajeObject.getString("imagen");
                                        String descripcion = personajeObject.getString("descripcion");
                                        String tipo = personajeObject.getString("tipo");
                                        // For example, entries typed Superviviente, Asesino,
                                        // Superviviente add two items, kept in response order.
                                        survisResponse.add(new SurvisResponse(idPersonaje, nombre, imagen, descripcion, tipo));
                                    }
                            }
                            // The adapter is set once, after the full scan.
                            setPersonajes(survisResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                // Network errors are only logged, and the list stays empty.
                Log.e("ERROR", "Error occurred " + error.getMessage());
            }
        });
        // A new Volley queue is created per fetch; Volley runs the callbacks on the main thread,
        // so they touch views directly.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(request);
    }

    private void setPersonajes(ArrayList<SurvisResponse> survisResponse) {
        // This fragment is the tap listener, so taps arrive at onClickBtnListener below.
        survisAdapter = new SurvisAdapter(survisResponse, this);
        recyclerView.setAdapter(survisAdapter);
        survisAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickBtnListener(SurvisResponse survisResponse) {
        Bundle bundle = new Bundle();
        bundle.putInt("idPersonaje", survisResponse.getIdPersonaje());
        // Survivors open infoPersonajesFragment and killers open killersInfoFragment, but both
        // screens receive the id under "idPersonaje".
        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.infoPersonajesFragment,bundle);
    }
}
