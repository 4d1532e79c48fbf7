/*
 * Lists survivor perks in a two-column grid. When the activity is created, configView empties the
 * list, finds the RecyclerView and starts a Volley GET; a progress dialog shows while the request
 * runs. On success each JSON entry becomes a PerksGlobalesResponse and a new PerksAdapter is
 * attached. The adapter calls onClickBtnListener for a tapped perk, which opens the detail screen
 * with that perk's id. The toolbar search filters the adapter as the text changes, and does
 * nothing until the first load has created an adapter.
 */
package com.example.dbdwiki.ui.perks.survis;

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
import com.example.dbdwiki.ui.RetrofitClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads all survivor perks into a two-column grid and opens the detail screen for a tapped perk.
 */
public class PerksSurvisFragment extends Fragment implements PerksAdapter.IOnClickPerkBtnListener {

    /**
     * Set in onAttach and used for the grid's layout manager and the request queue, so it is null
     * before the fragment is attached.
     */
    private Context mContext;
    RecyclerView recyclerView;
    /**
     * Collects the perks parsed by one load; the same list object is handed to the adapter.
     */
    ArrayList<PerksGlobalesResponse> perksGlobalesResponse = new ArrayList<>();
    PerksAdapter infoAdapter;
    SweetAlertDialog pd;

    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the search item
        // never appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_rv_perks_survis, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configView();
    }

    private void configView(){
        // Emptied first, because a recreated view runs configView again on the same field, and the
        // new response would otherwise be appended after the old entries.
        perksGlobalesResponse.clear();
        initializeComponents();
        getPerks(RetrofitClient.URL_BASE + "ws/perks/superviviente");
    }

    private void initializeComponents(){
        // Looks the list up through the activity's view hierarchy, which needs this fragment's
        // layout to be attached already; that is the case by onActivityCreated.
        recyclerView = getActivity().findViewById(R.id.rvPerksSurvi);
        // Two columns: perks 1 and 2 share the first row, 3 and 4 the second, and so on.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    private void getPerks(String url){
        // A new progress dialog is made for each request, and both callbacks below dismiss it.
        pd = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setTitleText("Cargando perks...");
        pd.show();

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the body turns out to
                // be malformed.
                pd.dismiss();
                try {
                    // Expects an object with a "perks" array, e.g.
                    // {"perks":[{"id":101,"nombre":…,"imagen":…,"descripcion":…}]} gives one
                    // entry. A missing key throws JSONException, which is only printed, and then
                    // no adapter is set.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("perks");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        perksGlobalesResponse.add(new PerksGlobalesResponse(
                                jsonObject.getInt("id"),
                                jsonObject.getString("nombre"),
                                jsonObject.getString("imagen"),
                                jsonObject.getString("descripcion")
                        ));
                    }
                    // Each successful load attaches a fresh adapter; this is also the moment
                    // infoAdapter stops being null for the search filter.
                    setPerks(perksGlobalesResponse);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request closes the dialog and only logs; the grid stays empty and no
                // adapter is created.
                pd.dismiss();
                Log.e("ERROR", "Error occurred " + error.getMessage());
            }
        });
        // Each call creates its own Volley queue on the attached context.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(stringRequest);
    }

    private void setPerks(ArrayList<PerksGlobalesResponse> perksGlobalesResponse){
        infoAdapter = new PerksAdapter(perksGlobalesResponse, this);
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickBtnListener(PerksGlobalesResponse perks) {
        Bundle mBundle = new Bundle();
        // This key must match the one read in InfoPerksSurvisFragment.obtenerBundle.
        mBundle.putInt("idPerkSurvi", perks.getIdPerk());
        // Navigates through the activity's main navigation host, not through a controller of this
        // fragment.
        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.infoPerksSurvisFragment, mBundle);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search menu; the action view of the item found below is an appcompat
        // SearchView.
        inflater.inflate(R.menu.toolbar_search_voz, menu);

        MenuItem search = menu.findItem(R.id.svToolbarFiltroTodosObjetos);
        SearchView searchText = (SearchView) search.getActionView();
        searchText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens as the text changes.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the first response arrives does nothing, because the adapter only
                // exists after setPerks.
                if (infoAdapter != null) {
                    infoAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        super.onCreateOptionsMenu(menu,inflater);
    }
}
