/*
 * Shows one survivor perk. configView reads the id from the arguments, finds the image and text
 * views through the activity, and fetches the whole survivor perk list with Volley. From that list
 * it keeps only the entries whose id, compared as text, equals the wanted one. setPerks fills the
 * views from the first match, with Glide loading the picture. A progress dialog shows while the
 * request runs and closes on success or error.
 */
package com.example.dbdwiki.ui.perks.survis.info;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.models.perks.PerksGlobalesResponse;
import com.example.dbdwiki.ui.RetrofitClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the image, name and description of one survivor perk, chosen by the id passed in the
 * arguments.
 */
public class InfoPerksSurvisFragment extends Fragment {

    private Context mContext;
    /**
     * The id taken from the arguments; it stays 0 when no arguments were passed.
     */
    private int idGetPerk;
    /**
     * The text form of idGetPerk, used to compare against each JSON entry's id.
     */
    private String idPerk;

    private ImageView imagenPerk;
    private TextView nombrePerk, descripcionPerk;

    /**
     * Receives the entries that match the id during a load, and setPerks reads its first element.
     */
    ArrayList<PerksGlobalesResponse> perksGlobalesResponse = new ArrayList<>();
    SweetAlertDialog pd;

    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_info_perk, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configView();
    }

    private void configView(){
        obtenerBundle();
        initializeComponents();
        getPerks(RetrofitClient.URL_BASE + "ws/perks/superviviente");
    }

    private void obtenerBundle(){
        Bundle bundle = this.getArguments();
        if(bundle != null){
            // The key matches the one PerksSurvisFragment puts in the bundle.
            idGetPerk  = (int) bundle.get("idPerkSurvi");
        }
        // Converted once so the filter below compares strings; e.g. 101 becomes "101", and without
        // arguments the value is "0".
        idPerk = String.valueOf(idGetPerk);
    }

    private void initializeComponents(){
        // These views are looked up in the activity's hierarchy, so this fragment's layout must
        // already be attached, as it is in onActivityCreated.
        imagenPerk = getActivity().findViewById(R.id.imagenInfoPerk);
        nombrePerk = getActivity().findViewById(R.id.nombreInfoPerk);
        descripcionPerk = getActivity().findViewById(R.id.descripcionInfoPerk);
    }

    private void getPerks(String url){
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando perk...");
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closing the dialog first means it also goes away when parsing fails.
                pd.dismiss();
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("perks");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString also accepts a numeric JSON value and returns it as text, so
                        // an id stored as the number 101 matches "101".
                        if(jsonObject.getString("id").equals(idPerk)){
                            perksGlobalesResponse.add(new PerksGlobalesResponse(
                                    jsonObject.getInt("id"),
                                    jsonObject.getString("nombre"),
                                    jsonObject.getString("imagen"),
                                    jsonObject.getString("descripcion")
                            ));
                        }
                    }
                    setPerks(perksGlobalesResponse);

                } catch (JSONException e) {
                    // A malformed body is only printed and the views stay blank.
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
        // Each request uses a new Volley queue on the attached context.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(stringRequest);
    }

    private void setPerks(ArrayList<PerksGlobalesResponse> perksGlobalesResponse){
        // Precondition: at least one entry matched; if several share the id, only the first is
        // shown.
        Glide.with(getContext()).load(perksGlobalesResponse.get(0).getImagen()).into(imagenPerk);
        nombrePerk.setText(perksGlobalesResponse.get(0).getNombre());
        descripcionPerk.setText(perksGlobalesResponse.get(0).getDescripcion());
    }

}
