/*
 * First step of creating a killer build: it collects a build name and description, enables the
 * Next button only while both lengths are in range, and on Next hands the text to the perk step
 * through static fields before navigating there. Setup runs in onActivityCreated, after the layout
 * is inflated: it looks the views up and attaches one text watcher to both fields. The watcher
 * copies trimmed text into the ViewModel, while the Next step reads the raw text.
 */
package com.example.dbdwiki.ui.builds.crear.killers.paso1;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.dbdwiki.R;
import com.example.dbdwiki.interfaces.DBDWikiService;
import com.example.dbdwiki.ui.RetrofitClient;
import com.google.android.material.textfield.TextInputEditText;

public class CrearKillersFragment extends Fragment {

    private Button btnSiguiente;
    public static TextInputEditText txtNom,txtDes;
    /**
     * Filled only when Next is clicked and read by the perk step to prefill its build name and
     * description; they keep the last clicked values until overwritten.
     */
    public static String txtNomG,txtDesG;

    private SweetAlertDialog progressDialog;

    private CrearKillersViewModel mViewModel;

    private DBDWikiService dBDWikiService = RetrofitClient.getApiService();

    public static CrearKillersFragment newInstance() {
        return new CrearKillersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Indica que este fragmento tiene su propio menú de opciones
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.crear_killers_fragment, container, false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment instance rather than to the activity.
        mViewModel = new ViewModelProvider(this).get(CrearKillersViewModel.class);
        configView();
    }

    private void configView(){
        initializeComponents();
        registerListeners();
    }

    private void initializeComponents() {

        // Views are found through the activity, which works because by onActivityCreated this
        // fragment's layout is already inflated and attached.
        txtNom = getActivity().findViewById(R.id.txtNombreBuildK);
        txtDes = getActivity().findViewById(R.id.txtDescripcionBuildK);
        btnSiguiente = getActivity().findViewById(R.id.btnSiguienteK);
    }

    private void registerListeners(){

        // One watcher serves both fields, so an edit in either one re-checks both lengths.
        TextWatcher txtWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit: it stores trimmed text in the ViewModel, then enables Next
            // only if the raw name has 1 to 55 characters and the raw description 1 to 200, spaces
            // counted; for example a 56-character name disables it.
            @Override
            public void afterTextChanged(Editable s) {
                //Actualizamos los valores obtenidos
                mViewModel.getNombre().setValue(txtNom.getText().toString().trim());
                mViewModel.getDescricion().setValue(txtDes.getText().toString().trim());
                //Comprobamos si se cumple la condicion necesaria para habilitar el botón siguiente
                if(txtNom.length()>0 && txtNom.length()<56 && txtDes.length()>0 && txtDes.length()<201){
                    //Si se cumple se habilita el boton siguiente
                    btnSiguiente.setEnabled(true);

                }else{
                    //En caso contrario se deshabilita
                    btnSiguiente.setEnabled(false);
                }
            }
        };

        txtNom.addTextChangedListener(txtWatcher);
        txtDes.addTextChangedListener(txtWatcher);

        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-cancelable progress dialog covers the navigation step.
                progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.setTitleText("Cargando...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                guardarInfoBuilds();
            }
        });

    }

    private void guardarInfoBuilds() {

        // Raw text, untrimmed, unlike the ViewModel values; the perk step reads these after
        // navigation.
        txtNomG= txtNom.getText().toString();
        txtDesG = txtDes.getText().toString();

        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.selectPerksKillerBuild);

        progressDialog.hide();
    }
}
