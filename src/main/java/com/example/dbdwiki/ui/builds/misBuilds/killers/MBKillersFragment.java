/*
 * Lists the logged-in user's killer builds in a one-column RecyclerView and deletes a build when
 * the adapter reports a button press. With no user id in LoginFragment, onCreateView navigates to
 * login and returns no view. Otherwise onActivityCreated runs configView, which finds the views,
 * writes the user id into nomUsu and then GETs the killer-builds URL built from that text with
 * Volley. Each response is flattened into a build list and a perk list that feed a new
 * MisBuildsKillers adapter. A delete goes through the Retrofit service set in the instance
 * initializer and then repeats the same GET.
 */
package com.example.dbdwiki.ui.builds.misBuilds.killers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.builds.MisBuildsKillers;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.models.builds.MisBuildPerks;
import com.example.dbdwiki.models.builds.MisBuilds;
import com.example.dbdwiki.ui.RetrofitClient;
import com.example.dbdwiki.ui.login.LoginFragment;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class MBKillersFragment extends Fragment implements MisBuildsKillers.IOnClickPersonajeBtnListener {

    private MBKillersViewModel mViewModel;

    private Context mContext;

    private SweetAlertDialog progressDialog;
    public static Button btnBorrarBs;
    private TextView nombreBuild;
    /**
     * Static, so each run of initializeComponents overwrites it; its text is the user id appended
     * to both request URLs.
     */
    public static TextView nomUsu;
    /**
     * Progress dialog for the current GET; each getBuilds call replaces it with a new one, and
     * both Volley listeners dismiss it.
     */
    SweetAlertDialog pd;

    RecyclerView recyclerView;

    MisBuildsKillers misBuildsKillers;
    /**
     * Reused across reloads and handed to each new adapter; cleared at the start of every parsed
     * response.
     */
    ArrayList<MisBuilds> buildResponse = new ArrayList<>();
    /**
     * Parallel to buildResponse with four perks per build: build i owns entries 4i to 4i+3, so the
     * third build (i = 2) owns entries 8 to 11.
     */
    ArrayList<MisBuildPerks> buildPerksResponse = new ArrayList<>();

    //Interfaz servicio DBDWiki
    private DBDWikiService dBDWikiService;


    public static MBKillersFragment newInstance() {
        return new MBKillersFragment();
    }


    {
        //Interfaz servicio DBDWiki
        dBDWikiService = RetrofitClient.getApiService();
    }


    @Override
    public void onAttach(Context context) {
        // mContext is needed later by the grid layout manager and by Volley.newRequestQueue, both
        // of which run after attach.
        super.onAttach(context);
        //Al cargar el fragment asignamos el contexto al atributo mContext
        this.mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (LoginFragment.idUsuario==null){
            // Sin usuario logueado vamos al login
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.loginFragment);
            return null;
        }else{
            setHasOptionsMenu(true);
            // Inflamos el fragment
            return inflater.inflate(R.layout.mb_rv_killers, container, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(MBKillersViewModel.class);

        // Repeats the login check, because with no user onCreateView returned null and configView
        // would not find this fragment's views.
        if(LoginFragment.idUsuario != null){
            // Configuramos todo
            configView();
        }


    }

    /**
     * Muestra todo por pantalla
     */
    private void configView() {
        // initializeComponents must run first: it writes the user id into nomUsu, and the URL
        // reads nomUsu's text, so for a user id of u1 the URL ends in builds/usuario/asesinos/u1.
        initializeComponents();
        getBuilds(RetrofitClient.URL_BASE + "ws/android/builds/usuario/asesinos/"+nomUsu.getText());
    }

    private void initializeComponents() {
        // These lookups search the activity's whole view hierarchy rather than this fragment's own
        // view.
        recyclerView = getActivity().findViewById(R.id.rvMisBuildKiller);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
        nombreBuild = getActivity().findViewById(R.id.nomBuildKiller);
        btnBorrarBs = getActivity().findViewById(R.id.btnBorrarBuildKiller);
        nomUsu = getActivity().findViewById(R.id.nomUsMisBuildKiller);
        nomUsu.setText("");
        nomUsu.setText(LoginFragment.idUsuario);
    }


    private void getBuilds(String url) {
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando builds...");
        pd.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so the dialog closes even when the JSON below
                        // throws.
                        pd.dismiss();
                        try {
                            // Creamos un objeto JSON para leer de ella
                            JSONObject obj = new JSONObject(response);
                            // buildsKiller is read as an object whose member values are the
                            // builds, converted to an array in the order names() returns.
                            JSONObject jsonBuild = obj.getJSONObject("buildsKiller");
                            // names() is null when the user has no builds, and so is toJSONArray.
                            JSONArray jsonArray = jsonBuild.length() == 0 ? new JSONArray() : jsonBuild.toJSONArray(jsonBuild.names());

                            // Vaciamos las listas para no duplicar al recargar
                            buildResponse.clear();
                            buildPerksResponse.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject objB = jsonArray.getJSONObject(i);

                                // A build missing idBuildUsu, usuario or nombreBuild throws
                                // JSONException, ending the loop with the lists only partly
                                // refilled and no new adapter set.
                                MisBuilds build = new MisBuilds(objB.getInt("idBuildUsu"), objB.getString("usuario"), objB.getString("nombreBuild"));
                                buildResponse.add(build);

                                // Cada build tiene 4 perks
                                JSONArray jsonArrayPerks = objB.getJSONArray("perks");
                                // Reads exactly four perks: a perks array with fewer than four
                                // entries throws at getJSONObject(j), and entries past the fourth
                                // are ignored, which keeps the four-per-build indexing of
                                // buildPerksResponse.
                                for (int j = 0; j < 4; j++) {

                                    JSONObject objP = jsonArrayPerks.getJSONObject(j);

                                    MisBuildPerks buildPerks = new MisBuildPerks(objP.getInt("idPerk"), objP.getString("perkNombre"), objP.getString("imagen"));
                                    buildPerksResponse.add(buildPerks);

                                }
                            }

                            setBuilds(buildResponse, buildPerksResponse);

                        } catch (JSONException e) {
                            // Parse errors are only printed; setBuilds is skipped, so the
                            // RecyclerView keeps its previous adapter.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Registramos el error
                    pd.dismiss();
                    // Network or HTTP errors only close the dialog and log; the lists and adapter
                    // are left as they were.
                    Log.e("ERROR", "Error occurred " + error.getMessage());
                }
            });

        // Add the request to the RequestQueue.
        Volley.newRequestQueue(mContext).add(stringRequest);
    }


    private void setBuilds(ArrayList<MisBuilds> buildResponse, ArrayList<MisBuildPerks> buildPerksResponse) {
        // A new adapter on every load, with this fragment as its click listener so a delete button
        // press reaches onClickBtnListener.
        misBuildsKillers = new MisBuildsKillers(buildResponse,buildPerksResponse, this);
        //Seteamos el adapter al recycler view
        recyclerView.setAdapter(misBuildsKillers);
        misBuildsKillers.notifyDataSetChanged();
    }










    @Override
    public void onClickBtnListener(int idbuild) {
        borrarBuild(idbuild);
    }


    private void borrarBuild(int idbuild) {
        // Retrofit calls onResponse for any HTTP reply, error statuses included, so the list is
        // reloaded whether or not the server deleted the build.
        dBDWikiService.borrarBuild(idbuild).enqueue(new Callback<JsonPrimitive>() {
            @Override
            public void onResponse(Call<JsonPrimitive> call, retrofit2.Response<JsonPrimitive> response) {
                getBuilds(RetrofitClient.URL_BASE + "ws/android/builds/usuario/asesinos/"+nomUsu.getText());
                // This runs before the reload above finishes, so it only redraws the current rows.
                // The new rows arrive when setBuilds sets a new adapter.
                misBuildsKillers.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<JsonPrimitive> call, Throwable t) {
                // onFailure covers network or conversion failures; nothing is reloaded in that
                // case.
                Log.e("ERROR", "Error occurred " + t.getMessage());
            }
        });
    }




}
