/*
 * Second step of creating a killer build: it shows the killer perks from the server in a
 * two-column grid, prefills the user, build name and description, and saves the build when the
 * finish button is pressed. onActivityCreated looks up the views and fills them from static values
 * set by the login screen and by step one. It then starts an asynchronous Volley GET for the perks
 * and registers the finish listener without waiting for the perks. Saving posts a BuildsPerks
 * through the Retrofit service and goes to the builds list only on a successful HTTP status. One
 * progress dialog field is shared by loading and saving.
 */
package com.example.dbdwiki.ui.builds.crear.killers.paso2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.builds.PerksBuildKillerAdapter;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.models.builds.BuildsPerks;
import com.example.dbdwiki.models.perks.PerksGlobalesResponse;
import com.example.dbdwiki.models.perks.PerksResponse;
import com.example.dbdwiki.ui.RetrofitClient;
import com.example.dbdwiki.ui.builds.crear.killers.paso1.CrearKillersFragment;
import com.example.dbdwiki.ui.login.LoginFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CrearPerksKillerFragment extends Fragment implements PerksBuildKillerAdapter.IOnClickPerkCrearBtnListener{

    /**
     * Static references to the form fields, reassigned from the activity's view tree on every view
     * setup.
     */
    public static TextInputEditText nombreUsu,nomBuild,desBuild;
    public static TextInputEditText perk1Txt,perk2Txt,perk3Txt,perk4Txt;
    public static Button btnFinBuild;

    private Context mContext;

    private SweetAlertDialog progressDialog;
    private CrearPerksKillerViewModel mViewModel;

    private DBDWikiService dBDWikiService = RetrofitClient.getApiService();

    /**
     * Parsed perks; this same list object is handed to the adapter.
     */
    ArrayList<PerksGlobalesResponse> perksGlobalesResponse= new ArrayList<>();
    ArrayList<PerksResponse> perksResponse= new ArrayList<>();

    PerksBuildKillerAdapter infoAdapter;

    /*
    Predefinimos el recyclerView de la clase
     */
    RecyclerView recyclerView;

    public static CrearPerksKillerFragment newInstance() {
        return new CrearPerksKillerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the grid layout manager and the Volley queue.
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Layout
        return inflater.inflate(R.layout.crear_perks_rv_fragment_killer, container, false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(CrearPerksKillerViewModel.class);
        configView();
    }

    private void configView(){

        initializeComponents();
        // The request returns at once, so the listener below is registered while the perks are
        // still loading.
        getPerks(RetrofitClient.URL_BASE + "ws/perks/asesino");
        registerListeners();

    }

    private void registerListeners(){

        btnFinBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not cancelable, so it stays up until a save callback hides it.
                progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Guardando build...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                guardarBuild();
            }
        });
    }

    private void guardarBuild() {

        // Fields are read at click time in this order: user id, build name, description, the fixed
        // type "Asesino", then the four perk texts.
        BuildsPerks sendPerks = new BuildsPerks(nombreUsu.getText().toString(),nomBuild.getText().toString(),desBuild.getText().toString(),"Asesino",
                perk1Txt.getText().toString(), perk2Txt.getText().toString(),perk3Txt.getText().toString(), perk4Txt.getText().toString());

        // Retrofit calls onResponse for any HTTP reply, error codes included, so only a
        // successful save goes to the builds list; a refusal keeps this step.
        dBDWikiService.perksBuilds(sendPerks).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Navigation.findNavController(getView()).navigate(R.id.nav_builds);
                } else {
                    Snackbar.make(getView(), "No se ha podido guardar la build.", Snackbar.LENGTH_SHORT).show();
                }
                progressDialog.hide();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A transport failure, with no reply at all, logs the message and shows the same
                // Snackbar as a refused save.
                Log.e("ERROR", "Error occurred "+t.getMessage());
                progressDialog.hide();
                Snackbar.make(getView(), "No se ha podido guardar la build.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeComponents() {

        nombreUsu= getActivity().findViewById(R.id.nombreUsuarioK);
        nomBuild= getActivity().findViewById(R.id.nomBuildGuK);
        desBuild = getActivity().findViewById(R.id.desBuildGuK);
        perk1Txt= getActivity().findViewById(R.id.txtCrearPerk1K);
        perk2Txt= getActivity().findViewById(R.id.txtCrearPerk2K);
        perk3Txt= getActivity().findViewById(R.id.txtCrearPerk3K);
        perk4Txt= getActivity().findViewById(R.id.txtCrearPerk4K);
        btnFinBuild = getActivity().findViewById(R.id.btnCrearBuildK);

        recyclerView=getActivity().findViewById(R.id.rvPerksBuildsKiller);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));

        nombreUsu.setText("");
        // The user field takes the login id; build name and description come from step one's
        // values saved on Next, untrimmed.
        nombreUsu.setText(LoginFragment.idUsuario);
        nomBuild.setText(CrearKillersFragment.txtNomG);
        desBuild.setText(CrearKillersFragment.txtDesG);
    }

    /**
     * Shows its own loading dialog, then fetches the perk list from the given URL.
     */
    private void getPerks(String url){

        progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("Cargando perks...");
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes even if the body is not
                        // valid JSON.
                        progressDialog.dismiss();

                        try {
                            // Expects an object with a perks array whose items carry id, nombre,
                            // imagen and descripcion; a missing key throws JSONException.
                            JSONObject object = new JSONObject(response);
                            JSONArray jsonArray= object.getJSONArray("perks");
                            perksGlobalesResponse.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject= jsonArray.getJSONObject(i);

                                PerksGlobalesResponse post = new PerksGlobalesResponse(jsonObject.getInt("id"),jsonObject.getString("nombre"),jsonObject.getString("imagen"),jsonObject.getString("descripcion"));
                                // The list is emptied above, so each call shows each perk once.
                                perksGlobalesResponse.add(post);
                            }
                            setPerks(perksGlobalesResponse);
                            } catch (JSONException e) {
                            // On a parse error the grid is not updated: setPerks is skipped even
                            // if some perks were already added to the list.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog and logs; the grid is left as it
                // was and nothing retries.
                progressDialog.dismiss();
                Log.e("ERROR", "Error occurred "+error.getMessage());
            }
        });

        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    private void setPerks(ArrayList<PerksGlobalesResponse> response){

        // A new adapter is built on every load, with this fragment as its click listener.
        infoAdapter = new PerksBuildKillerAdapter(response, this);
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickBtnListener(PerksGlobalesResponse perksGlobalesResponse) {

    }
}
