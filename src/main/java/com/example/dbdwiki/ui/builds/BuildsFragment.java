/*
 * Shows the Builds screen inside the activity's bottom navigation host. onActivityCreated gets a
 * view model scoped to this fragment and calls configView. configView first reads the arguments
 * and may move straight on to the randomizer or create screen. It then marks the Builds item in
 * the activity's bottom bar and routes later taps to the same nav controller.
 */
package com.example.dbdwiki.ui.builds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.example.dbdwiki.MainActivity;
import com.example.dbdwiki.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BuildsFragment extends Fragment {

    private BuildsViewModel mViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).initializeFragment(container);
        return inflater.inflate(R.layout.fragment_builds, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(BuildsViewModel.class);
        configView();
    }

    private void configView(){
        obtenerBundle();
        configBottomNav();
    }

    private void configBottomNav(){
        BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.bottomNavigationViewMenu);
        // Set before this fragment's listener is attached, so marking the item does not trigger
        // its navigate call.
        bottomNavigationView.setSelectedItemId(R.id.isBuildsFragment);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                NavController navController = Navigation.findNavController(getActivity(), R.id.bottomNavHost);
                // The tapped item's id is used directly as the destination, so each menu item id
                // must match a destination in bottomNavHost's graph. Returning true shows the item
                // as selected.
                navController.navigate(item.getItemId());
                return true;
            }
        });
    }

    private void obtenerBundle(){
        Bundle bundle;
        bundle = getArguments();
        if (bundle!=null){
            // Only the key's presence counts, not its value, and if both keys are present,
            // irRandomizer wins. With only irCrear=true, this check gets null and the app moves to
            // crearFragment.
            if(bundle.get("irRandomizer")!=null){
                NavController navController = Navigation.findNavController(getActivity(), R.id.bottomNavHost);
                navController.navigate(R.id.randomizerFragment);
            }
            else if(bundle.get("irCrear")!=null){
                NavController navController = Navigation.findNavController(getActivity(), R.id.bottomNavHost);
                navController.navigate(R.id.crearFragment);
            }
            // Used once, so coming back to this screen does not redirect again.
            bundle.clear();
        }
    }

}
