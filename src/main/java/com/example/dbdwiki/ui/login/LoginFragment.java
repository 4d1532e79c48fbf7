/*
 * Shows the login form, enables its button only for input of valid length, and signs the user in
 * with a Retrofit call followed by a Volley lookup of the user's id. When the view is configured,
 * the user name and password saved in the "datos" preferences are loaded into the fields, and a
 * non-empty saved name triggers the login click at once. A successful login saves the credentials,
 * fetches the id into the static idUsuario that PerfilFragment reads, and pops the back stack.
 * Rejected credentials wipe the saved values; network or parse failures only show a message.
 */
package com.example.dbdwiki.ui.login;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dbdwiki.MainActivity;
import com.example.dbdwiki.R;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.models.login.User;
import com.example.dbdwiki.models.login.UserId;
import com.example.dbdwiki.models.registro.Usuario;
import com.example.dbdwiki.ui.RetrofitClient;
import com.example.dbdwiki.ui.SessionManager;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    private LoginViewModel mViewModel;
    private TextInputEditText tietLoginUsuario;
    private TextInputEditText tietLoginPassword;
    private Button btnLoginIniciarSesion;
    private Button btnRegis;
    private Context mContext;
    /**
     * Set only by setId after a successful login. PerfilFragment treats null as logged out, sets
     * it back to null on logout or account deletion, and replaces it with the new name after a
     * profile edit.
     */
    public static String idUsuario;
    Usuario usuarioLogeado;
    /**
     * Filled by getUserId with one UserId per entry of the response's "user" array; setId reads
     * only the element at index 0.
     */
    ArrayList<UserId> userIdResponse = new ArrayList<>();
    private DBDWikiService dBDWikiService = RetrofitClient.getApiService();
    LinearLayout login;
    /**
     * Created anew on each login click and hidden on each outcome: the rejected-credentials
     * branch, loginFallido or setId.
     */
    private SweetAlertDialog progressDialog;
    // Referencia a clase con los datos que vamos a guardar
    SessionManager sesion;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment. It must exist before configView runs, because the text watcher
        // writes into it as soon as shared() sets the fields.
        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        configView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for getUserId, which builds its Volley queue from this context.
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).unlockDrawer();
    }

    private void configView() {
        // Order matters: the views must be found before listeners attach, and the listeners must
        // be attached before shared() fills the fields, so the watcher sees the restored values.
        initializeComponents();
        registerListeners();
        shared();
    }

    private void shared() {
        // An empty string means no saved login; the defaults here and the wipes in both files use
        // "".
        SharedPreferences misDatos = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
        tietLoginUsuario.setText(misDatos.getString("usuario", ""));
        tietLoginPassword.setText(misDatos.getString("password", ""));
        // Si hay un usuario guardado se inicia sesión automáticamente
        if (!misDatos.getString("usuario", "").equals("")) {
            // Runs the same click handler as a manual tap, so auto-login also shows the progress
            // dialog and calls checkLogin.
            btnLoginIniciarSesion.performClick();
        }
    }

    private void initializeComponents() {
        // Views are looked up through the activity rather than through the fragment's own view.
        tietLoginUsuario = getActivity().findViewById(R.id.tietLoginUsuario);
        tietLoginPassword = getActivity().findViewById(R.id.tietLoginPassword);
        btnLoginIniciarSesion = getActivity().findViewById(R.id.btnLoginIniciarSesion);
        btnRegis = getActivity().findViewById(R.id.btnRegis);
        login = getActivity().findViewById(R.id.loginAll);
    }

    private void registerListeners() {
        // Manejo de los cambios de los datos de EditText
        TextWatcher loginTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the trimmed text of both fields into the ViewModel after every edit of
                // either one.
                mViewModel.getUsuario().setValue(tietLoginUsuario.getText().toString().trim());
                mViewModel.getPassword().setValue(tietLoginPassword.getText().toString().trim());

                // Lengths are of the untrimmed text: the name must be 1 to 55 characters and the
                // password 6 to 200. For example, a 5-character password keeps the button disabled
                // whatever the name.
                if (tietLoginUsuario.length() > 0 && tietLoginUsuario.length() < 56 && tietLoginPassword.length() >= 6 && tietLoginPassword.length() < 201) {
                    btnLoginIniciarSesion.setEnabled(true);
                } else {
                    btnLoginIniciarSesion.setEnabled(false);
                }
            }
        };
        tietLoginUsuario.addTextChangedListener(loginTextWatcher);
        tietLoginPassword.addTextChangedListener(loginTextWatcher);

        btnLoginIniciarSesion.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Iniciando sesión...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The dialog is already showing here, so every path out of checkLogin can hide it.
                checkLogin();
            }
        });

        btnRegis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Navegar al fragment registrarse
                Navigation.findNavController(getView()).navigate(R.id.registerFragment);
            }
        });
    }

    private void checkLogin(){
        User user = new User();
        String usuario = tietLoginUsuario.getText().toString().trim();
        String password = tietLoginPassword.getText().toString().trim();

        user.setUsuario(usuario);
        user.setPassword(password);
        // Sends the trimmed credentials asynchronously; the callbacks run after this method has
        // returned.
        dBDWikiService.loginUsuario(user).enqueue(new Callback<Usuario>() {
            @Override
            public void onResponse(Call<Usuario> call, Response<Usuario> response) {
                // Retrofit leaves body() null for an empty reply and for any non-2xx response, so
                // both count as wrong credentials.
                usuarioLogeado = response.body();
                // Comprobacion de que existe el usuario para después recibir sus datos
                if (usuarioLogeado == null){
                    Toast.makeText(getContext(), "Usuario o contraseña incorrectos.",Toast.LENGTH_SHORT).show();
                    progressDialog.hide();

                    // Borrar datos guardados en sharedPreferences
                    SharedPreferences misDatos = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor log = misDatos.edit();
                    log.putString("usuario", "");
                    log.putString("password", "");
                    // commit writes synchronously, so a later shared() call cannot read the old
                    // credentials again.
                    log.commit();
                }else {
                    // Guardar datos de login en sharedPreferences
                    SharedPreferences misDatos = getActivity().getSharedPreferences("datos", Context.MODE_PRIVATE);
                    SharedPreferences.Editor log = misDatos.edit();
                    // Stores exactly the trimmed values that were sent, which shared() restores on
                    // the next start to log in again.
                    log.putString("usuario", usuario);
                    log.putString("password", password);
                    log.commit();

                    // The lookup URL ends in the trimmed user name, for example URL_BASE +
                    // "ws/android/usuarioInfo/abc" for the input " abc ".
                    getUserId(RetrofitClient.URL_BASE + "ws/android/usuarioInfo/" + user.getUsuario());
                }
            }
            @Override
            public void onFailure(Call<Usuario> call, Throwable t) {
                Log.e("ERROR", "Error occurred " + t.getMessage());
                // Unlike the rejected branch, a failed call keeps the saved credentials.
                loginFallido();
            }
        });
    }

    // Obtener el id del usuario logeado
    private void getUserId(String uri) {
        // Expects a JSON object with a "user" array of objects that each carry a "usuario" string;
        // for example {"user":[{"usuario":"abc"}]} adds one UserId built from "abc".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, uri,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray jsonArray = obj.getJSONArray("user");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                userIdResponse.add(new UserId(
                                        jsonObject.getString("usuario")
                                ));
                            }
                            setId(userIdResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing key or a malformed body ends the attempt the same way as a
                            // network error.
                            loginFallido();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR", "Error occurred " + error.getMessage());
                loginFallido();
            }
        });
        // A new queue is created on each call, from the context saved in onAttach.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    // La sesión no se ha podido iniciar: se cierra el diálogo y se avisa
    private void loginFallido() {
        progressDialog.hide();
        Toast.makeText(getContext(), "No se ha podido iniciar sesión.", Toast.LENGTH_SHORT).show();
    }

    private void setId(ArrayList<UserId> userIdResponse){
        // Publishes the id in the shared static. Popping the back stack then leaves the login
        // screen.
        idUsuario = userIdResponse.get(0).getId();
        progressDialog.hide();
        getFragmentManager().popBackStack();
    }


}
