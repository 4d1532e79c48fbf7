/*
 * Shows a two-page swipeable tab screen for random builds. The view is inflated without attaching
 * it to the parent. Once the activity exists, the tab strip is bound to the pager, and a tab
 * adapter built on the child fragment manager gets the survivor page and then the killer page.
 */
package com.example.dbdwiki.ui.builds.randomizer;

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
import com.example.dbdwiki.ui.builds.randomizer.killers.RandomBuildKillerFragment;
import com.example.dbdwiki.ui.builds.randomizer.survis.RandomBuildSurviFragment;
import com.google.android.material.tabs.TabLayout;

public class RandomizerFragment extends Fragment {

    private RandomizerViewModel mViewModel;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static RandomizerFragment newInstance() {
        return new RandomizerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.randomizer_fragment, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabLayout= getView().findViewById(R.id.tabLayoutRandom);
        viewPager= getView().findViewById(R.id.viewPagerRandom);
        // Binding before setAdapter still works, because the tab strip builds its tabs from the
        // pager's adapter once one is set.
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager ties both pages' lifecycles to this fragment rather than to
        // the activity.
        TabAdapter tabAdapter= new TabAdapter(getChildFragmentManager());
        tabAdapter.addFragment(new RandomBuildSurviFragment(),"Supervivientes");
        tabAdapter.addFragment(new RandomBuildKillerFragment(),"Asesinos");
        viewPager.setAdapter(tabAdapter);
    }
}
