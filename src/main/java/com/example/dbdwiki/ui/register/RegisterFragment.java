/*
 * Runs the sign-up form. One TextWatcher on the email, user and password fields copies their
 * trimmed text into RegisterViewModel and enables the register button only while all three lengths
 * are in range. A click shows a non-cancelable progress dialog and calls registrarse, which builds
 * a Registro from the fields and posts it asynchronously through the Retrofit service. A
 * successful HTTP reply navigates to the login screen, a refused one shows a toast and a network
 * failure is only logged; each path dismisses the dialog.
 */
package com.example.dbdwiki.ui.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.dbdwiki.R;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.models.registro.Registro;
import com.example.dbdwiki.ui.RetrofitClient;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {

    private RegisterViewModel mViewModel;
    private TextInputEditText tietSignupEmail;
    private TextInputEditText tietSignupPassword;
    private TextInputEditText tietSignupUsuario;
    private Button btnSignupRegistrarse;

    private SweetAlertDialog progressDialog;

    /**
     * Service fetched from RetrofitClient when the fragment object is constructed.
     */
    private DBDWikiService dBDWikiService = RetrofitClient.getApiService();

    Void usuarioLogeado;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        configView();
    }

    private void configView() {
        // The components must be found before the listeners can be attached to them.
        initializeComponents();

        registerListeners();
    }


    private void initializeComponents() {

        // Found through the activity, so this needs the fragment layout already attached, which
        // holds by onActivityCreated.
        tietSignupEmail = getActivity().findViewById(R.id.tietSignupEmail);
        tietSignupUsuario = getActivity().findViewById(R.id.tietSignupUsuario);
        tietSignupPassword = getActivity().findViewById(R.id.tietSignupPassword);
        btnSignupRegistrarse = getActivity().findViewById(R.id.btnSignupRegistrarse);
    }

    private void registerListeners() {
        // A single watcher is shared by the three fields, so editing any of them re-checks all
        // three.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The view model keeps trimmed copies, while the length checks below and
                // registrarse use the raw field text.
                mViewModel.getEmail().setValue(tietSignupEmail.getText().toString().trim());
                mViewModel.getUsuario().setValue(tietSignupUsuario.getText().toString().trim());
                mViewModel.getPassword().setValue(tietSignupPassword.getText().toString().trim());

                // Evaluamos los datos de entrada
                if (tietSignupPassword.length() >= 6 && tietSignupPassword.length() < 201
                        && tietSignupUsuario.length() > 0 && tietSignupUsuario.length() < 56
                        && tietSignupEmail.length() > 0 && tietSignupEmail.length() < 56) {
                    btnSignupRegistrarse.setEnabled(true);
                } else {
                    btnSignupRegistrarse.setEnabled(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };

        tietSignupEmail.addTextChangedListener(textWatcher);
        tietSignupUsuario.addTextChangedListener(textWatcher);
        tietSignupPassword.addTextChangedListener(textWatcher);

        btnSignupRegistrarse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Created on each click, so progressDialog refers to the dialog of the latest
                // request.
                progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Cargando...");
                // It is not cancelable, so it stays until onResponse or onFailure dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                registrarse();
            }
        });
    }

    private void registrarse() {
        Call<JsonArray> call;
        // Arguments go in the order user, email, password, taken untrimmed from the fields.
        Registro registro = new Registro(tietSignupUsuario.getText().toString(), tietSignupEmail.getText().toString(), tietSignupPassword.getText().toString());

        call = dBDWikiService.anadirUsuario(registro);

        // enqueue returns at once; Retrofit runs the callbacks on the main thread, so views and
        // navigation can be used there.
        call.enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Retrofit calls onResponse for any HTTP reply, including error status codes, so
                // only a successful one leads to the login screen; a refusal keeps the form.
                if (response.isSuccessful()) {
                    // The NavController is found from this fragment's view and moves to the login
                    // destination.
                    Navigation.findNavController(getView()).navigate(R.id.loginFragment);
                } else {
                    Toast.makeText(getContext(), "No se ha podido registrar, prueba con otro usuario o email.", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either branch, once the toast or the navigation has been
                // started.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // Reached when no HTTP reply arrives at all, such as on a network error; the form
                // stays as it was and the user only sees the dialog close.
                progressDialog.dismiss();
                Log.e("ERROR", "Error occurred " + t.getMessage());
            }
        });

    }


}
