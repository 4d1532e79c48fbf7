/*
 * Shows one killer's detail: image, name, description, power and perks. configView reads the
 * character id from the fragment arguments, binds the views, then issues a Volley GET to the
 * asesino info endpoint for that id. The success callback parses element 0 of "personajeInfo" into
 * a KillersResponse and its first three perks into PerksResponse items. setPersonajes then fills
 * the header views from the first KillersResponse and hands both lists to a KillersInfoAdapter.
 * The two lists are fields shared between the callback and setPersonajes.
 */
package com.example.dbdwiki.ui.personajes.killers.info;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.personajes.killers.info.KillersInfoAdapter;
import com.example.dbdwiki.models.personajes.KillersResponse;
import com.example.dbdwiki.models.personajes.PerksResponse;
import com.example.dbdwiki.ui.RetrofitClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoKillersFragment extends Fragment {

    private InfoKillersViewModel mViewModel;
    private Context mContext;

    private ImageView imagen;
    private TextView nombre, descripcion, nombrePoder, descPoder;
    /**
     * String form of idGetPersonaje, appended to the request URL.
     */
    private String id;
    private int idPersonaje;
    /**
     * Stays 0 when the fragment has no arguments, which then requests id 0.
     */
    private int idGetPersonaje;
    RecyclerView recyclerView;
    SweetAlertDialog pd ;
    ArrayList<KillersResponse> killersResponse = new ArrayList<>();
    ArrayList<PerksResponse> perksResponse = new ArrayList<>();
    KillersInfoAdapter infoAdapter;

    public static InfoKillersFragment newInstance() {
        return new InfoKillersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rv_info_killers, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(InfoKillersViewModel.class);
        configView();
    }

    private void configView(){
        // The lists outlive the view, so a re-created view would show every perk twice.
        killersResponse.clear();
        perksResponse.clear();
        // The id must be read before the URL is built below, since getPersonajes concatenates it.
        obtenerBundle();
        initializeComponents();
        getPersonajes(RetrofitClient.URL_BASE + "ws/info/asesino/" + id);
    }

    private void obtenerBundle(){
        Bundle bundle = getArguments();
        if (bundle != null){
            // get returns an Object that is cast and unboxed; KillersFragment stores the value
            // with putInt, so the cast matches.
            idGetPersonaje = (int) bundle.get("idPersonaje");
        }
        id = String.valueOf(idGetPersonaje);
    }

    private void initializeComponents(){
        recyclerView = getActivity().findViewById(R.id.rvInfoKiller);
        // Span count 1 gives a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
        // Header views are found through the activity, which works because by onActivityCreated
        // this fragment's layout is attached there.
        imagen = getActivity().findViewById(R.id.infoImagen);
        nombre = getActivity().findViewById(R.id.infoNombre);
        descripcion = getActivity().findViewById(R.id.infoDescripcion);
        nombrePoder = getActivity().findViewById(R.id.infoNomPoder);
        descPoder = getActivity().findViewById(R.id.infoDesPoder);
    }

    private void getPersonajes(String url){
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando personaje...");
        pd.show();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pd.dismiss();
                        JSONArray jsonArray = null;
                        try {
                            // The character sits at index 0 of "personajeInfo" and must carry
                            // perId, perNombre, perImagen, perDescripcion, perTipo, poId, poNombre
                            // and poDesc.
                            jsonArray = new JSONObject(response).getJSONArray("personajeInfo");
                            // The loop runs once, reading only element 0; an empty array throws
                            // JSONException here and nothing is drawn.
                            for (int i = 0; i < 1; i++) {
                                JSONObject personajesObject = jsonArray.getJSONObject(i);
                                int idPersonaje = personajesObject.getInt("perId");
                                String nombre = personajesObject.getString("perNombre");
                                String imagen = personajesObject.getString("perImagen");
                                String descripcion = personajesObject.getString("perDescripcion");
                                String tipo = personajesObject.getString("perTipo");
                                int idPoder = personajesObject.getInt("poId");
                                String nombrePoder = personajesObject.getString("poNombre");
                                String descripcionPoder = personajesObject.getString("poDesc");
                                killersResponse.add(new KillersResponse(idPersonaje, nombre, imagen, descripcion, tipo, idPoder, nombrePoder, descripcionPoder));
                            }
                            // The first three perks of the character
                            JSONArray jsonArray1 = new JSONObject(response).getJSONArray("personajeInfo");
                            // With fewer than three perks, getJSONObject throws at the missing
                            // index, the catch below takes it and setPersonajes is not called;
                            // entries past the third are ignored.
                            for (int i = 0; i < 3; i++) {
                                // Each perk needs idPerk, perkNombre, perkDescripcion and
                                // imagenPerk.
                                JSONObject perkObject = jsonArray1.getJSONObject(0).getJSONArray("perks").getJSONObject(i);
                                int idPerk = perkObject.getInt("idPerk");
                                String perkNombre = perkObject.getString("perkNombre");
                                String perkDescripcion = perkObject.getString("perkDescripcion");
                                String perkImagen = perkObject.getString("imagenPerk");
                                perksResponse.add(new PerksResponse(idPerk, perkNombre, perkDescripcion, perkImagen));
                            }
                            setPersonajes(killersResponse,perksResponse);
                        } catch (JSONException e) {
                            // The dialog is already dismissed by now, so a parse failure leaves
                            // the views empty.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Log.e("ERROR", "Error occurred " + error.getMessage());
            }
        });
        // Volley runs both callbacks on the main thread, so they may update the dialog and views
        // directly.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(request);
    }

    private void setPersonajes(ArrayList<KillersResponse> killersResponse, ArrayList<PerksResponse> perksResponse){
        // The screen may have been left before the answer came; there is nothing to draw then.
        if (getContext() == null) {
            return;
        }
        // Glide loads the first character's image string asynchronously into the header ImageView.
        Glide
                .with(getContext())
                .load(killersResponse.get(0).getImagen())
                .into(imagen);
        // Element 0 is the only KillersResponse here, since configView empties the list and the
        // loop above adds one item.
        nombre.setText(killersResponse.get(0).getNombre());
        descripcion.setText(killersResponse.get(0).getDescripcion());
        nombrePoder.setText(killersResponse.get(0).getNombrePoder());
        descPoder.setText(killersResponse.get(0).getDescripcionPoder());

        // Each response replaces any previous adapter with one built from both lists.
        infoAdapter = new KillersInfoAdapter(killersResponse, perksResponse);
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.notifyDataSetChanged();
    }
}
