/*
 * First step of creating a survivor build: it collects a build name and a description, and it
 * enables the next button only while both lengths are in range. On click, it copies the raw text
 * into static fields and navigates to the perk selection screen. Views and listeners are set up
 * only when LoginFragment.idUsuario is non-null. The text watcher also mirrors trimmed text into
 * CrearSurvisViewModel, but the next step reads the untrimmed statics txtNomG and txtDesG, not the
 * view model.
 */
package com.example.dbdwiki.ui.builds.crear.survis.paso1;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.dbdwiki.R;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.ui.RetrofitClient;
import com.example.dbdwiki.ui.login.LoginFragment;
import com.google.android.material.textfield.TextInputEditText;

public class CrearSurvisFragment extends Fragment {

    private CrearSurvisViewModel mViewModel;

    public static CrearSurvisFragment newInstance() {
        return new CrearSurvisFragment();
    }

    /**
     * These are shared statically across instances and are reassigned each time
     * initializeComponents runs.
     */
    public static TextInputEditText txtNom;
    public static TextInputEditText txtDes;
    /**
     * This is a snapshot of the raw field text taken when the button is pressed.
     * CrearPerksSurvisFragment reads it to prefill its own fields. The values stay null until the
     * first press.
     */
    public static String txtNomG;
    public static String txtDesG;
    private Button btnSiguiente;
    private SweetAlertDialog progressDialog;
    private DBDWikiService dBDWikiService = RetrofitClient.getApiService();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.crear_survis_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* Declaracion del View Model */
        mViewModel = new ViewModelProvider(this).get(CrearSurvisViewModel.class);
        /* Configuración de todos los componentes y clicks de la pantalla */
        if (LoginFragment.idUsuario != null){
            // Without a logged-in user nothing is bound, so the button has no click listener and
            // edits don't reach the view model.
            configView();
        }
    }

    private void configView() {
        initializeComponents();
        registerListeners();
    }

    private void initializeComponents() {
        // The lookup goes through the activity rather than this fragment's view, so these ids must
        // be unique in the activity's whole hierarchy.
        txtNom = getActivity().findViewById(R.id.txtNombreBuild);
        txtDes = getActivity().findViewById(R.id.txtDescripcionBuild);
        btnSiguiente = getActivity().findViewById(R.id.btnSiguiente);

    }

    private void registerListeners() {

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // One watcher serves both fields, so an edit to either one refreshes both view
                // model values and the button state.
                mViewModel.getNombre().setValue(txtNom.getText().toString().trim());
                mViewModel.getDescricion().setValue(txtDes.getText().toString().trim());

                // The accepted ranges are name 1 to 55 characters and description 1 to 200. For
                // example, a 55-character name enables the button and a 56-character name disables
                // it. The lengths count untrimmed text, so a name of only spaces passes.
                if(txtNom.length() > 0 && txtNom.length() < 56 && txtDes.length() > 0 && txtDes.length() < 201) {
                    btnSiguiente.setEnabled(true);
                } else{
                    // Until either field is first edited, the button keeps whatever enabled state
                    // the layout gives it.
                    btnSiguiente.setEnabled(false);
                }
            }
        };
        txtNom.addTextChangedListener(textWatcher);
        txtDes.addTextChangedListener(textWatcher);

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is made non-cancelable so it can't be dismissed during the hand-off.
                // It is hidden at the end of guardarInfoBuilds.
                progressDialog = new SweetAlertDialog(getContext(),
                        SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Cargando...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                guardarInfoBuilds();
            }
        });

    }

    private void guardarInfoBuilds() {
        // The statics must be written before navigating, because the next fragment reads them
        // while setting up its views.
        txtNomG = txtNom.getText().toString();
        txtDesG = txtDes.getText().toString();

        // creamos la navegación y enviamos a la ventana de crear build
        Navigation
                .findNavController(getActivity(),R.id.nav_host_fragment)
                .navigate(R.id.selectPerksSurviBuild);

        progressDialog.hide();
    }
}
