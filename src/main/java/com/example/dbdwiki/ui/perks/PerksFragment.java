/*
 * Shows a two-tab pager of perk lists. The layout is inflated in onCreateView. Once the activity
 * exists, onActivityCreated links the TabLayout to the ViewPager and fills a TabAdapter with a
 * survivor fragment and a killer fragment, each paired with its tab title.
 */
package com.example.dbdwiki.ui.perks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.dbdwiki.R;
import com.example.dbdwiki.adapters.TabAdapter;
import com.example.dbdwiki.ui.perks.killers.PerksKillersFragment;
import com.example.dbdwiki.ui.perks.survis.PerksSurvisFragment;
import com.google.android.material.tabs.TabLayout;

public class PerksFragment extends Fragment {

    private PerksViewModel mViewModel;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static PerksFragment newInstance() {
        return new PerksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_perks, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        tabLayout = getView().findViewById(R.id.tabLayoutPerks);
        viewPager = getView().findViewById(R.id.viewPagerPerks);
        // Linking before any adapter exists works because TabLayout listens for adapter changes on
        // the pager and builds its tabs when setAdapter runs below.
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        TabAdapter adapter = new TabAdapter(getChildFragmentManager());

        adapter.addFragment(new PerksSurvisFragment(), "Supervivientes");
        adapter.addFragment(new PerksKillersFragment(), "Asesinos");
        viewPager.setAdapter(adapter);
    }
}
