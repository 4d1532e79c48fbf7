/*
 * Shows one survivor's details. The character id comes from the fragment arguments and is appended
 * to the info endpoint URL, then a Volley GET fetches the JSON. The response handler parses the
 * first entry of personajeInfo into a SurvisResponse and its first three perks into PerksResponse
 * objects, appending both to the fragment's lists. setPersonajes then fills the header views and
 * hands both lists to a SurvisInfoAdapter on the RecyclerView. configView looks the views up
 * through the activity, so it must run after the layout is attached, and it clears the lists
 * before each load.
 */
package com.example.dbdwiki.ui.personajes.survis.info;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.personajes.survis.info.SurvisInfoAdapter;
import com.example.dbdwiki.models.personajes.PerksResponse;
import com.example.dbdwiki.models.personajes.SurvisResponse;
import com.example.dbdwiki.ui.RetrofitClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase que carga desde el webservice los datos principales del superviviente
 *
 */

public class InfoSurvisFragment extends Fragment {

    private InfoSurvisViewModel mViewModel;
    /**
     * Context saved in onAttach; it is used for the layout manager and for the Volley request
     * queue.
     */
    private Context mContext;

    /**
     * idGetPersonaje holds the id read from the arguments and stays 0 when there are none; id is
     * its text form, used to build the URL.
     */
    private int idGetPersonaje, idPersonaje;
    private String id;
    private TextView nombre, descripcion;
    private ImageView imagen;

    RecyclerView recyclerView;
    SurvisInfoAdapter survisInfoAdapter;

    /**
     * Progress dialog created anew for each request in getPersonajes and dismissed by whichever
     * Volley callback runs.
     */
    SweetAlertDialog pd;

    /**
     * Filled by the response handler and passed to the adapter; they live as long as the fragment
     * instance, not its view.
     */
    ArrayList<SurvisResponse> survisResponse = new ArrayList<>();
    ArrayList<PerksResponse> perksResponse = new ArrayList<>();


    public static InfoSurvisFragment newInstance() {
        return new InfoSurvisFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached to container here; the fragment manager adds it afterwards.
        return inflater.inflate(R.layout.fragment_rv_info_survis, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewModel = new ViewModelProvider(this).get(InfoSurvisViewModel.class);
        // Runs after onCreateView, so the inflated layout can already be reached through
        // getActivity() when the views are looked up.
        configView();
    }

    /**
     * Configuramos todo lo necesario para lanzar el fragmento
     */
    private void configView() {
        // The lists outlive the view, so a re-created view would show every perk twice.
        survisResponse.clear();
        perksResponse.clear();
        obtenerBundle(); // Obtenemos el id del personaje que se nos pasa por Bundle
        initializeComponents(); // Inicializamos las componentes
        // Example: with id 12 the URL is URL_BASE followed by ws/info/superviviente/12.
        String urlString = RetrofitClient.URL_BASE + "ws/info/superviviente/" + id;
        getPersonajes(urlString); // Obtenemos el personaje
    }

    /**
     * Obtenemos el Bundle, que contiene el id del personaje seleccionado en el Fragment anterior
     */
    private void obtenerBundle() {
        Bundle bundle = getArguments();

        // Without arguments idGetPersonaje keeps its current value, 0 on a fresh instance, so the
        // request then asks for id 0.
        if (bundle != null) {
            // Obtenemos la id enviada por Bundle
            idGetPersonaje = (int) bundle.get("idPersonaje");
        }
        id = String.valueOf(idGetPersonaje);
    }

    /**
     * Inicializamos las componentes necesarias
     */
    private void initializeComponents() {
        // Looked up through the activity's view tree rather than getView(), which works only once
        // this fragment's layout is attached there.
        recyclerView = getActivity().findViewById(R.id.rvInfoPersonaje);
        // A grid with a single span lays the items out as one column.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));

        imagen = getActivity().findViewById(R.id.infoImagen);
        nombre = getActivity().findViewById(R.id.infoNombre);
        descripcion = getActivity().findViewById(R.id.infoDescripcion);
    }

    /**
     * Obtenemos la informacion del personaje a partir de la url recibida: sus datos principales
     * y sus tres perks
     */
    private void getPersonajes(String urlString) {
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando personaje...");
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                urlString,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing starts, so a JSON error still removes the
                        // dialog.
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = null;
                            JSONArray jsonArray      = new JSONObject(response).getJSONArray("personajeInfo");
                            // Runs once: only the first element of personajeInfo becomes a
                            // SurvisResponse. An empty array throws JSONException, which is caught
                            // below.
                            for (int i = 0; i < 1; i++) {
                                jsonObject  = jsonArray.getJSONObject(i);
                                survisResponse.add(new SurvisResponse(jsonObject.getInt("perId"), jsonObject.getString("perNombre"), jsonObject.getString("perImagen"), jsonObject.getString("perDescripcion"), jsonObject.getString("perTipo")));
                            }
                            // The body is parsed a second time; the perks are nested inside that
                            // same first element.
                            JSONArray jsonArray1 = new JSONObject(response).getJSONArray("personajeInfo");
                            // Exactly three perks are read. With fewer than three, getJSONObject
                            // throws JSONException after the survivor was already added, and
                            // setPersonajes is skipped.
                            for (int i = 0; i < 3; i++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(0).getJSONArray("perks").getJSONObject(i);
                                perksResponse.add(new PerksResponse(jsonObject1.getInt("idPerk"), jsonObject1.getString("perkNombre"), jsonObject1.getString("perkDescripcion"), jsonObject1.getString("imagenPerk")));
                            }
                            // Reached only when both loops finish without a JSONException.
                            setPersonajes(survisResponse, perksResponse);
                        } catch (JSONException e) {
                            // A parse error is only printed; the views keep whatever the layout
                            // gave them.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        // Network and HTTP errors are only logged; nothing is drawn and the lists
                        // stay as they were.
                        Log.e("ERROR", "Error occurred " + error.getMessage());
                    }
                }
        );
        // A new request queue is created on every call. Volley delivers both listeners on the main
        // thread, which lets them touch views directly.
        Volley.newRequestQueue(mContext).add(stringRequest);
    }

    /**
     * Cargaremos la informacion en los elementos necesarios y previstos, ademas de crear un Adapter
     * para el RecyclerView
     */
    private void setPersonajes(ArrayList<SurvisResponse> survisResponse, ArrayList<PerksResponse> perksResponse) {
        // The screen may have been left before the answer came; there is nothing to draw then.
        if (getContext() == null) {
            return;
        }
        // Only the first survivor entry feeds the three header views.
        Glide.with(getContext()).load(survisResponse.get(0).getDescripcion()).into(imagen);
        nombre.setText(survisResponse.get(0).getNombre());
        descripcion.setText(survisResponse.get(0).getImagen());

        // A new adapter is built on every load with both lists and replaces any previous one on
        // the RecyclerView.
        survisInfoAdapter = new SurvisInfoAdapter(survisResponse, perksResponse);
        recyclerView.setAdapter(survisInfoAdapter);
        survisInfoAdapter.notifyDataSetChanged();

    }

}
