/*
 * Shows killer perks as a searchable two-column grid and opens a detail screen when one is tapped.
 * After the activity is created, configView empties the list, binds the RecyclerView and issues a
 * Volley GET. The response callback fills the list from the JSON, and setPerks builds the adapter.
 * That adapter reports taps back through onClickBtnListener and serves the toolbar search filter.
 * The options menu appears only because onCreateView calls setHasOptionsMenu(true).
 */
package com.example.dbdwiki.ui.perks.killers;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.perks.PerksAdapter;
import com.example.dbdwiki.models.perks.PerksGlobalesResponse;
import com.example.dbdwiki.models.perks.PerksResponse;
import com.example.dbdwiki.ui.RetrofitClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerksKillersFragment extends Fragment  implements PerksAdapter.IOnClickPerkBtnListener{

    private Context mContext;
    private PerksKillersViewModel mViewModel;
    RecyclerView recyclerView;
    /**
     * Holds the parsed perks, and this same list object is passed to the adapter in setPerks.
     */
    ArrayList<PerksGlobalesResponse> perksGlobalesResponse = new ArrayList<>();
    ArrayList<PerksResponse> perksResponse = new ArrayList<>();
    /**
     * A new instance replaces this one on every successful load.
     */
    PerksAdapter infoAdapter;
    /**
     * Progress dialog shown while the request runs; both callbacks dismiss it.
     */
    SweetAlertDialog pd;
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public static PerksKillersFragment newInstance() {
        return new PerksKillersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_rv_perks_killers, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(PerksKillersViewModel.class);

        configView();
    }

    private void configView(){
        // Clearing first stops a reused fragment instance from appending a second copy of every
        // perk when its view is rebuilt and the list is downloaded again.
        perksGlobalesResponse.clear();
        initializeComponents();
        String url = RetrofitClient.URL_BASE + "ws/perks/asesino";
        getPerks(url);
    }

    private void initializeComponents(){
        // The lookup goes through the activity, so the id is resolved in the whole window
        // hierarchy, which by now includes this fragment's view.
        recyclerView = getActivity().findViewById(R.id.rvPerksKiller);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    /**
     * The request runs asynchronously, and Volley calls the listeners below on the main thread, so
     * they may touch views directly.
     */
    private void getPerks(String url){
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando perks...");
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject mJsonRootObject = new JSONObject(response);
                    // Expects a root object with a perks array whose entries each carry id,
                    // nombre, imagen and descripcion. A missing or mistyped key throws and jumps
                    // to the catch, so setPerks is skipped and the grid gets no adapter.
                    JSONArray jsonArray = mJsonRootObject.getJSONArray("perks");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        perksGlobalesResponse.add(new PerksGlobalesResponse(
                                jsonObject.getInt("id"),
                                jsonObject.getString("nombre"),
                                jsonObject.getString("imagen"),
                                jsonObject.getString("descripcion")
                        ));
                    }
                    setPerks(perksGlobalesResponse);

                } catch (JSONException e) {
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
        // Each call to getPerks builds a new RequestQueue that receives only this request.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(stringRequest);
    }

    private void setPerks(ArrayList<PerksGlobalesResponse> perksGlobalesResponse){
        // Passing this registers the fragment as the tap listener, which is how onClickBtnListener
        // gets called.
        infoAdapter = new PerksAdapter(perksGlobalesResponse, this);
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickBtnListener(PerksGlobalesResponse perks) {
        Bundle mBundle = new Bundle();
        // The key idPerkKiller must match the one InfoPerksKillersFragment reads from its
        // arguments. The detail screen uses this number to pick the perk out of the full list.
        mBundle.putInt("idPerkKiller", perks.getIdPerk());
        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.infoPerksKillersFragment, mBundle);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_search_voz, menu);

        // The search item is found by its id in the inflated toolbar_search_voz menu, and its
        // action view is cast to the AppCompat SearchView.
        MenuItem search = menu.findItem(R.id.svToolbarFiltroTodosObjetos);
        SearchView searchText = (SearchView) search.getActionView();
        searchText.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Depends on infoAdapter, which exists only once the perk list has loaded; until
                // then there is nothing to filter.
                if (infoAdapter != null) {
                    // Each change refilters on the full text typed so far, so typing three letters
                    // runs three filter passes.
                    infoAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu,inflater);
    }
}
