/*
 * Shows two tabs, Supervivientes and Asesinos, each hosting a newly made create fragment for that
 * side in a ViewPager. The view is inflated first. onActivityCreated, which runs once the view
 * exists, then wires the tab bar to the pager and fills it.
 */
package com.example.dbdwiki.ui.builds.crear;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.TabAdapter;
import com.example.dbdwiki.ui.builds.crear.killers.paso1.CrearKillersFragment;
import com.example.dbdwiki.ui.builds.crear.survis.paso1.CrearSurvisFragment;
import com.google.android.material.tabs.TabLayout;

public class CrearFragment extends Fragment {

    private CrearViewModel mViewModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static CrearFragment newInstance() {
        return new CrearFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crear_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout = getView().findViewById(R.id.tabLayoutCrear);
        viewPager = getView().findViewById(R.id.viewPagerCrear);
        // Linked before the adapter is set: TabLayout listens for the pager's adapter change and
        // then builds its tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager ties the tab pages to this fragment's lifecycle rather than
        // the activity's.
        TabAdapter tabAdapter = new TabAdapter(getChildFragmentManager());
        tabAdapter.addFragment(new CrearSurvisFragment(), "Supervivientes");
        tabAdapter.addFragment(new CrearKillersFragment(), "Asesinos");
        viewPager.setAdapter(tabAdapter);
    }

}
