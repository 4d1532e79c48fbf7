/*
 * Shows and edits the signed-in user's profile, and handles logout and account deletion. It is
 * gated on LoginFragment.idUsuario: while that static is null, no view is built and navigation
 * goes to login. Otherwise the name field is set from it, a Volley GET of android/perfil/<name>
 * fills the name and email inputs, and a text watcher enables Save only for valid lengths. Save,
 * delete and logout each update the "datos" preferences and idUsuario and then navigate. Delete
 * and logout clear both, while a successful save stores the new name and password.
 */
package com.example.dbdwiki.ui.perfil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dbdwiki.MainActivity;
import com.example.dbdwiki.R;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.models.perfil.PerfilResponse;
import com.example.dbdwiki.ui.RetrofitClient;
import com.example.dbdwiki.ui.login.LoginFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class PerfilFragment extends Fragment {

    private PerfilViewModel mViewModel;
    // Inputs formulario perfil
    public static TextInputEditText nomUsu;
    /**
     * These static inputs hold the views of the most recently configured instance and are
     * reassigned by initializeComponents.
     */
    public static TextInputEditText cambioNom;
    public static TextInputEditText cambioEmail;
    public static TextInputEditText cambioPass;

    public static TextInputEditText email;
    public static TextInputEditText pass;
    public static TextInputEditText nomUsuTxt;
    public static TextInputEditText nombre;

    private Button cerrarSesion;
    private Button guardar;
    TextView baja;
    private Context mContext;
    // Para recibir datos de BBDD
    ArrayList<PerfilResponse> perfilResponse = new ArrayList<>();
    private DBDWikiService dBDWikiService = RetrofitClient.getApiService();
    /**
     * Snapshot of the name field taken when Save or the delete confirmation is clicked;
     * borrarPerfil receives it.
     */
    String nomUsuario;
    NavigationView navigationView;

    /**
     * Created by the Save and logout clicks; the delete flow shows no progress dialog.
     */
    private SweetAlertDialog progressDialog;

    public static PerfilFragment newInstance() {
        return new PerfilFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Que no muestre sin tener usuario
        if (LoginFragment.idUsuario == null){
            // Returning null leaves the fragment without a view, so onActivityCreated must repeat
            // the null check before touching any input.
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.loginFragment);
            return null;
        } else {
           ((MainActivity) getActivity()).initializeFragment(container);
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.perfil_fragment, container, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(PerfilViewModel.class);
        // Same check as in onCreateView; without it configView would look up views that were never
        // inflated.
        if (LoginFragment.idUsuario != null){
            configView();
        }
    }

    private void configView() {
        perfilResponse.clear();
        initializeComponents();
        registerListeners();
        // The URL comes from the name field that initializeComponents has just set to idUsuario;
        // for example, idUsuario "abc" requests URL_BASE + "android/perfil/abc".
        getUserInfo(RetrofitClient.URL_BASE + "android/perfil/"+ nomUsu.getText());
    }

    private void initializeComponents() {
        cambioNom = getActivity().findViewById(R.id.cambiarNombre);
        cambioEmail = getActivity().findViewById(R.id.cambiarEmail);
        cambioPass = getActivity().findViewById(R.id.cambiarPass);
        guardar = getActivity().findViewById(R.id.btnGuardar);
        cerrarSesion = getActivity().findViewById(R.id.btnCerrarSesion);
        baja = getActivity().findViewById(R.id.btnBaja);
        nomUsu = getActivity().findViewById(R.id.nomUsuPerfil);
        nomUsu.setText(LoginFragment.idUsuario);
    }

    // Monstrar perfil del usuario logeado
    private void getUserInfo(String uri) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // The loop body runs once and reads index 0, so a reply with several
                            // profiles yields only the first. An empty array throws JSONException,
                            // which is only printed.
                            for (int i = 0; i < 1; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                perfilResponse.add(new PerfilResponse(
                                        jsonObject.getString("usuario"),
                                        jsonObject.getString("email"),
                                        jsonObject.getString("password")
                                ));
                            }
                            setUserInfo(perfilResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, and the inputs keep whatever text they had.
                Log.e("ERROR", "Error occurred " + error.getMessage());
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    // Poner los datos el el xml
    private void setUserInfo(ArrayList<PerfilResponse> perfil){
        cambioNom.setText(perfil.get(0).getUsuario());
        cambioEmail.setText(perfil.get(0).getEmail());
        // The password input is left empty rather than filled from the reply, so the watcher keeps
        // Save disabled until at least 6 characters are typed.
        cambioPass.setText("");
    }

    private void registerListeners() {

        // Manejo de los cambios de los datos de EditText
        TextWatcher registerTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The ViewModel gets trimmed copies, while guardarCambios sends the raw field
                // text.
                mViewModel.getEmail().setValue(cambioEmail.getText().toString().trim());
                mViewModel.getUsuario().setValue(cambioNom.getText().toString().trim());
                mViewModel.getPassword().setValue(cambioPass.getText().toString().trim());

                // Each check uses the untrimmed length: password 6 to 200, name and email 1 to 55.
                // For example, a 3-character name, a 5-character email and a 6-character password
                // enable Save.
                if (cambioPass.length() >= 6 && cambioPass.length() < 201 && cambioNom.length() > 0 && cambioNom.length() < 56 && cambioEmail.length() > 0 && cambioEmail.length() < 56) {
                    guardar.setEnabled(true);
                } else {
                    guardar.setEnabled(false);
                }
            }
        };
        // One watcher serves all three inputs, so editing any field re-evaluates all the limits.
        cambioPass.addTextChangedListener(registerTextWatcher);
        cambioNom.addTextChangedListener(registerTextWatcher);
        cambioEmail.addTextChangedListener(registerTextWatcher);

        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Guardando cambios...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                nomUsuario = "" + nomUsu.getText();
                guardarCambios();
            }
        });

        cerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Cerrando sesión...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                funcCerrarSesion();
            }
        });

        baja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the confirm button of this warning dialog.
                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("¿Quieres darte de baja?")
                        .setConfirmText("Si")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                nomUsuario = "" + nomUsu.getText();
                                // Uses the displayed account name from nomUsu, not the editable
                                // cambioNom, so unsaved edits do not change which account is
                                // deleted.
                                borrarPerfil(nomUsuario);
                            }
                        })
                        .show();
            }
        });
    }

    // Borrar perfil de BD
    private void borrarPerfil(String usr){
        // An HTTP error, a network failure and a success all clear the saved credentials and
        // idUsuario and navigate to perfil; a non-2xx code also shows a Snackbar with the
        // response.
        dBDWikiService.borrarPerfil(usr).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, retrofit2.Response<JsonArray> response) {

                if (!response.isSuccessful()){
                    Snackbar.make(getView(), "Código de fallo: " + response, Snackbar.LENGTH_SHORT).show();
                    Log.e("ERROR ", ""+ response);
                }

                // Borrar datos guardados en sharedPreferences
                SharedPreferences misDatos = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
                SharedPreferences.Editor log = misDatos.edit();
                log.putString("usuario", "");
                log.putString("password", "");
                log.commit();

                LoginFragment.idUsuario = null;
                // Volver a perfil, que sin usuario redirige al login
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.perfilFragment);
            }
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Log.e("ERROR", "Error occurred " + t.getMessage());
                // Borrar datos guardados en sharedPreferences
                SharedPreferences misDatos = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
                SharedPreferences.Editor log = misDatos.edit();
                log.putString("usuario", "");
                log.putString("password", "");
                log.commit();

                LoginFragment.idUsuario = null;
                // Volver a perfil, que sin usuario redirige al login
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.perfilFragment);
            }
        });
    }

    /**
     * Sends the form values without trimming, wrapped in a PerfilResponse.
     */
    private void guardarCambios(){
        String usu = cambioNom.getText().toString();
        String email = cambioEmail.getText().toString();
        String password = cambioPass.getText().toString();

        PerfilResponse perfilResponse = new PerfilResponse(usu, email, password);

        dBDWikiService.updatePerfil(perfilResponse).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // Any non-2xx reply is reported as a taken user name. configView then refetches
                // the profile for the unchanged idUsuario and resets the inputs.
                if (!response.isSuccessful()){
                    Snackbar.make(getView(), "El usuario ya existe, prueba con otro.", Snackbar.LENGTH_SHORT).show();
                    progressDialog.hide();
                    configView();
                }else {
                    Snackbar.make(getView(), "Cambios realizados correctamente.", Snackbar.LENGTH_SHORT).show();
                    // Guardar los nuevos datos en sharedPreferences
                    SharedPreferences misDatos = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor log = misDatos.edit();
                    // These values become the auto-login credentials that LoginFragment.shared
                    // restores.
                    log.putString("usuario", "" + cambioNom.getText());
                    log.putString("password", "" +cambioPass.getText());
                    log.commit();

                    // Updating idUsuario to the new name keeps the profile URL in step, and
                    // navigating to perfil rebuilds the screen from it.
                    LoginFragment.idUsuario = cambioNom.getText().toString();
                    progressDialog.hide();
                    Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.perfilFragment);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("ERROR", "Error occurred " + t.getMessage());
                progressDialog.hide();
                // On a network failure the inputs, the saved credentials and idUsuario all stay
                // unchanged.
                Snackbar.make(getView(), "No se han podido guardar los cambios.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the saved credentials so LoginFragment.shared stops logging in automatically, drops
     * idUsuario, and leaves through nav_personajes rather than perfil, so there is no redirect to
     * login.
     */
    private void funcCerrarSesion(){
        // Borrar datos guardados en sharedPreferences
        SharedPreferences misDatos = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
        SharedPreferences.Editor log = misDatos.edit();
        log.putString("usuario", "");
        log.putString("password", "");
        log.commit();

        LoginFragment.idUsuario = null;
        progressDialog.hide();

        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_personajes);
    }
}
