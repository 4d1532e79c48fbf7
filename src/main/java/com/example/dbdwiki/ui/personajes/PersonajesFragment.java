/*
 * Shows survivors and killers as two tabs. When the activity is created it finds the TabLayout and
 * the ViewPager in its own view and links them. It then gives the pager a TabAdapter with a
 * SurvisFragment titled Supervivientes at position 0 and a KillersFragment titled Asesinos at
 * position 1.
 */
package com.example.dbdwiki.ui.personajes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.TabAdapter;
import com.example.dbdwiki.ui.personajes.killers.KillersFragment;
import com.example.dbdwiki.ui.personajes.survis.SurvisFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Hosts the survivor and killer lists as two tabs in one ViewPager.
 */
public class PersonajesFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personajes, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looks the views up in this fragment's own view rather than the activity's, which needs
        // onCreateView to have returned the layout.
        tabLayout = getView().findViewById(R.id.tabLayoutPersonajes);
        viewPager = getView().findViewById(R.id.viewPagerPersonajes);
        // The tab labels come from the adapter's getPageTitle, so the tabs read Supervivientes and
        // Asesinos once the adapter below is set.
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager makes the two pages children of this fragment.
        TabAdapter adapter = new TabAdapter(getChildFragmentManager());

        // The order of these calls fixes the positions: survivors at 0 and killers at 1, which tab
        // selection by index relies on.
        adapter.addFragment(new SurvisFragment(), "Supervivientes");
        adapter.addFragment(new KillersFragment(), "Asesinos");
        viewPager.setAdapter(adapter);
    }
}
