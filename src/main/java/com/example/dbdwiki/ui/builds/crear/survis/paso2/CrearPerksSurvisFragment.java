/*
 * Second step of creating a survivor build. It prefills the user id, build name and description
 * from static fields of LoginFragment and CrearSurvisFragment, and loads survivor perks with
 * Volley into a two-column grid. On button press it posts a BuildsPerks through Retrofit with the
 * four perk fields. configView's order matters: initializeComponents must create recyclerView
 * before the Volley response reaches setPerks, and it must find btnFinBuild before
 * registerListeners. The perk load and the save share progressDialog, so a save started while
 * perks still load replaces that reference.
 */
package com.example.dbdwiki.ui.builds.crear.survis.paso2;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.builds.PerksBuildSurviAdapter;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.models.builds.BuildsPerks;
import com.example.dbdwiki.models.perks.PerksGlobalesResponse;
import com.example.dbdwiki.models.perks.PerksResponse;
import com.example.dbdwiki.ui.RetrofitClient;
import com.example.dbdwiki.ui.builds.crear.survis.paso1.CrearSurvisFragment;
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

public class CrearPerksSurvisFragment extends Fragment implements PerksBuildSurviAdapter.IOnClickPerkCrearBtnListener {

    private CrearPerksSurvisViewModel mViewModel;

    public static CrearPerksSurvisFragment newInstance() { return new CrearPerksSurvisFragment(); }

    private DBDWikiService dBDWikiService = RetrofitClient.getApiService();

    /**
     * These static views are filled in initializeComponents. guardarBuild reads all eight of them
     * (including the button) at the moment of saving.
     */
    public static TextInputEditText nombreUsu;
    public static TextInputEditText nomBuild;
    public static TextInputEditText desBuild;
    public static TextInputEditText perk1Txt;
    public static TextInputEditText perk2Txt;
    public static TextInputEditText perk3Txt;
    public static TextInputEditText perk4Txt;
    public static Button btnFinBuild;
    private SweetAlertDialog progressDialog;
    /**
     * The context is captured in onAttach and used for the grid's layout manager and the Volley
     * request queue.
     */
    private Context mContext;

    /**
     * This is the list handed to the adapter. getPerks clears it and refills it in place on every
     * load.
     */
    ArrayList<PerksGlobalesResponse> perksGlobalesResponse = new ArrayList<>();
    ArrayList<PerksResponse> perksResponse = new ArrayList<>();
    PerksBuildSurviAdapter infoAdapter;

    RecyclerView recyclerView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.crear_perks_rv_fragment_survi, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* Declaracion del View Model */
        mViewModel = new ViewModelProvider(this).get(CrearPerksSurvisViewModel.class);
        configView();
    }

    private void configView() {
        initializeComponents();
        // The perk list comes from the Retrofit client's base URL plus the survivor perks path,
        // but it is fetched with Volley rather than Retrofit.
        getPerks(RetrofitClient.URL_BASE + "ws/perks/superviviente");
        registerListeners();
    }

    private void registerListeners() {
        btnFinBuild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is non-cancelable while saving. Each outcome callback below hides it.
                progressDialog = new SweetAlertDialog(getContext(),
                        SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Guardando build...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                guardarBuild();
            }
        });
    }

    private void guardarBuild() {
        // Values are sent untrimmed, and empty fields are sent as empty strings. The fixed string
        // "Superviviente" goes in fourth position for every build saved from this screen.
        BuildsPerks requestInfoBuilds = new
                BuildsPerks(
                nombreUsu.getText().toString(),
                nomBuild.getText().toString(),
                desBuild.getText().toString(),"Superviviente",
                perk1Txt.getText().toString(),
                perk2Txt.getText().toString(),
                perk3Txt.getText().toString(),
                perk4Txt.getText().toString()

        );
        // The response body is typed Void, so only the HTTP status is used.
        Call<Void> perksBuild = dBDWikiService.perksBuilds(requestInfoBuilds);
        perksBuild.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Retrofit calls onResponse for any HTTP status, including error codes. So only a
                // successful save goes to the builds list; a refusal keeps this step.
                if (response.isSuccessful()) {
                    Navigation.findNavController(getView()).navigate(R.id.nav_builds);
                } else {
                    Snackbar.make(getView(), "No se ha podido guardar la build.", Snackbar.LENGTH_SHORT).show();
                }
                // This runs after either branch, so the dialog is hidden whether the save was
                // accepted or refused.
                progressDialog.hide();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // On a transport failure the screen stays as it is, and the user is told.
                progressDialog.hide();
                Log.e("ERROR","Error occurred "+ t.getMessage());
                Snackbar.make(getView(), "No se ha podido guardar la build.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeComponents() {
        // As in step one, views are found through the activity, so these ids must be unique in its
        // hierarchy.
        nombreUsu = getActivity().findViewById(R.id.nombreUsuario);
        nomBuild = getActivity().findViewById(R.id.nomBuildGu);
        desBuild = getActivity().findViewById(R.id.desBuildGu);
        perk1Txt = getActivity().findViewById(R.id.txtCrearPerk1);
        perk2Txt = getActivity().findViewById(R.id.txtCrearPerk2);
        perk3Txt = getActivity().findViewById(R.id.txtCrearPerk3);
        perk4Txt = getActivity().findViewById(R.id.txtCrearPerk4);
        btnFinBuild = getActivity().findViewById(R.id.btnCrearBuild);

        recyclerView = getActivity().findViewById(R.id.rvPerksBuildsSurvi);
        // The grid uses two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));

        // Prefills from statics set by the login screen and step one. txtNomG and txtDesG are null
        // if step one's button was never pressed.
        nombreUsu.setText("");
        nombreUsu.setText(LoginFragment.idUsuario);
        nomBuild.setText(CrearSurvisFragment.txtNomG);
        desBuild.setText(CrearSurvisFragment.txtDesG);
    }

    private void getPerks(String URL_SELECTED)
    {
        // This loading dialog, unlike the save dialog, is left cancelable.
        progressDialog = new SweetAlertDialog(getContext(),
                SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("Cargando perks...");
        progressDialog.show();

        StringRequest stringRequest =  new StringRequest(Request.Method.GET, URL_SELECTED,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a malformed body still clears
                        // it.
                        progressDialog.dismiss();
                        try {
                            // The expected body is an object with a "perks" array. Each entry must
                            // have int "id" and string "nombre", "imagen" and "descripcion". A
                            // missing key throws JSONException and skips setPerks.
                            JSONObject object = new JSONObject(response);
                            JSONArray array = object.getJSONArray("perks");
                            perksGlobalesResponse.clear();
                            for(int i =0;i<array.length();i++){
                                object = array.getJSONObject(i);
                                // The list is emptied above, so a re-created view shows each
                                // perk once.
                                perksGlobalesResponse.add(new PerksGlobalesResponse(
                                        object.getInt("id"),
                                        object.getString("nombre"),
                                        object.getString("imagen"),
                                        object.getString("descripcion")
                                ));
                            }
                            setPerks(perksGlobalesResponse);
                        } catch (JSONException e) {
                            // After a parse failure the grid keeps its previous adapter, or none
                            // on the first load.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged. The grid stays empty and the user is not told.
                progressDialog.dismiss();
                Log.e("ERROR","Error occurred "+ error.getMessage());
            }
        });

        RequestQueue requestQueue;
        // A new request queue is created for each call to getPerks.
        requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    private void setPerks(ArrayList<PerksGlobalesResponse> itemsList){

        // Each load builds a new adapter over the same list, refilled above.
        infoAdapter = new PerksBuildSurviAdapter(itemsList,this);
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.notifyDataSetChanged();

    }

    /**
     * Perk taps from the adapter arrive here and are ignored, so the perk fields get no text from
     * the grid here.
     */
    @Override
    public void onClickBtnListener(PerksGlobalesResponse perk) {

    }
}
