/*
 * Builds a two-tab screen of the user's saved builds. onCreateView inflates the layout; then
 * onActivityCreated finds the TabLayout and ViewPager, links them, and fills a TabAdapter with a
 * survivor-builds page and a killer-builds page, each with its tab title.
 */
package com.example.dbdwiki.ui.builds.misBuilds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.TabAdapter;
import com.example.dbdwiki.ui.builds.misBuilds.killers.MBKillersFragment;
import com.example.dbdwiki.ui.builds.misBuilds.survis.MBSurvisFragment;
import com.google.android.material.tabs.TabLayout;

public class MisBuildsFragment extends Fragment {

    private MisBuildsViewModel mViewModel;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static MisBuildsFragment newInstance() {
        return new MisBuildsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.mis_builds_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // getView() returns the view made in onCreateView, which already exists when
        // onActivityCreated runs, so these lookups stay inside this fragment's layout.
        tabLayout = getView().findViewById(R.id.tabLayoutMB);
        viewPager = getView().findViewById(R.id.viewPagerMB);

        // Once linked, the TabLayout builds its tabs from the pager's adapter and its page titles,
        // so the tabs appear when setAdapter supplies the adapter below.
        tabLayout.setupWithViewPager(viewPager);

        // Creado el objeto adaptador
        TabAdapter tabAdapter = new TabAdapter(getChildFragmentManager());

        // Y añadimos cada uno de los fragmentos y el titulo de cada fragmento al adapter
        tabAdapter.addFragment(new MBSurvisFragment(), "Supervivientes");
        tabAdapter.addFragment(new MBKillersFragment(), "Asesinos");

        viewPager.setAdapter(tabAdapter);


    }

}
