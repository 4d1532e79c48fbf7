/*
 * Fetches one random set of four survivor entries from the web service and shows each entry's
 * image and name in four image-and-text pairs. onActivityCreated binds the views, registers
 * swipe-to-refresh and triggers the first load. getBuild opens a progress dialog and sends a GET;
 * the response callback parses four entries into survisResponses, which setBuild then draws. The
 * list and the dialog field are shared between these steps, and each refresh empties the list
 * before requesting a new set.
 */
package com.example.dbdwiki.ui.builds.randomizer.survis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.dbdwiki.R;
import com.example.dbdwiki.models.personajes.SurvisResponse;
import com.example.dbdwiki.ui.RetrofitClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RandomBuildSurviFragment extends Fragment {

    /**
     * Stored when the fragment attaches and used by getBuild to build the request queue.
     */
    private Context mContext;
    private RandomBuildSurviViewModel mViewModel;

    private ImageView imagen;
    private TextView nombre;
    private ImageView imagen2;
    private TextView nombre2;
    private ImageView imagen3;
    private TextView nombre3;
    private ImageView imagen4;
    private TextView nombre4;
    private Button recargar;
    /**
     * Each getBuild call overwrites this. Callbacks read it when they run, so they dismiss the
     * most recently opened dialog.
     */
    SweetAlertDialog pd;
    SwipeRefreshLayout refreshLayout;


    /**
     * setBuild reads only indices 0 to 3, so this list must hold just the current response's
     * four entries when it is drawn.
     */
    ArrayList<SurvisResponse> survisResponses = new ArrayList<>();

    public static RandomBuildSurviFragment newInstance() {
        return new RandomBuildSurviFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_random_survi, container, false);
        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext=context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(RandomBuildSurviViewModel.class);
        // These lookups search the whole activity, which also holds the killer page. These ids
        // lack the 1 suffix those ids carry, so each lookup reaches this page's views.
        imagen = getActivity().findViewById(R.id.imageView1);
        nombre = getActivity().findViewById(R.id.text1);
        imagen2 = getActivity().findViewById(R.id.imageView2);
        nombre2 = getActivity().findViewById(R.id.text2);
        imagen3 = getActivity().findViewById(R.id.imageView3);
        nombre3 = getActivity().findViewById(R.id.text3);
        imagen4 = getActivity().findViewById(R.id.imageView4);
        nombre4 = getActivity().findViewById(R.id.text4);

        refreshLayout=getActivity().findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the list were not emptied, the new response would land at indices 4 to 7 and
                // the screen would keep showing the old four.
                survisResponses.clear();
                getBuild(RetrofitClient.URL_BASE + "ws/random/superviviente");
                // The swipe spinner stops at once; the progress dialog opened by getBuild
                // shows the loading state instead.
                refreshLayout.setRefreshing(false);
            }
        });
        // The list starts empty, so no clear is needed before this first request.
        getBuild(RetrofitClient.URL_BASE + "ws/random/superviviente");
    }

    private void getBuild(String url){
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando build...");
        pd.show();

        // Volley runs the listener and the error listener on the main thread, so they can update
        // the views and the dialog.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed before parsing so that it also closes when
                            // parsing throws.
                            pd.dismiss();
                            JSONObject jsonObject=new JSONObject(response);
                            // A random array with at least four objects, each carrying id, nombre,
                            // descripcion and imagen, is required. Fewer entries, a missing key or
                            // a wrong type raises JSONException. Anything past index 3 is skipped.
                            JSONArray jsonArray= jsonObject.getJSONArray("random");

                            int x=0;
                            while (x<4){
                                JSONObject jsonObject1=jsonArray.getJSONObject(x);

                                SurvisResponse survisResponse = new SurvisResponse(
                                        jsonObject1.getInt("id"),
                                        jsonObject1.getString("nombre"),
                                        jsonObject1.getString("descripcion"),
                                        jsonObject1.getString("imagen"),
                                        null
                                );
                                // If a later entry throws, the entries already added remain until
                                // the next refresh clears them.
                                survisResponses.add(survisResponse);
                                x++;
                            };
                            setBuild(survisResponses);

                        } catch (JSONException e) {
                            // A bad body is only printed, so the pairs keep their earlier content.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request closes the dialog, logs the message and leaves the views as
                // they were.
                pd.dismiss();
                Log.e("ERROR", "Error occurred " + error.getMessage());
            }
        });

        // Every call creates its own queue from the attach-time context.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(request);
    }

    private void setBuild(ArrayList<SurvisResponse> survi){
        // The screen may have been left before the answer came; there is nothing to draw then.
        if (getContext() == null) {
            return;
        }
        // Each image address is loaded asynchronously by Glide, while the name is shown at once.
        // Indices 0 to 3 map to the first through fourth pair.
        Glide.with(getContext()).load(survi.get(0).getImagen()).into(imagen);
        nombre.setText(survi.get(0).getNombre());
        Glide.with(getContext()).load(survi.get(1).getImagen()).into(imagen2);
        nombre2.setText(survi.get(1).getNombre());
        Glide.with(getContext()).load(survi.get(2).getImagen()).into(imagen3);
        nombre3.setText(survi.get(2).getNombre());
        Glide.with(getContext()).load(survi.get(3).getImagen()).into(imagen4);
        nombre4.setText(survi.get(3).getNombre());
    }
}
