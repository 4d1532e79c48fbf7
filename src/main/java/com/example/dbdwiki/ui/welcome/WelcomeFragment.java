/*
 * Entry screen with two buttons; each one navigates the activity's nav_host_fragment controller to
 * the login or the register destination. It must be hosted by MainActivity: onCreateView locks
 * that activity's drawer and hides its action bar, and onDestroyView shows the action bar again.
 */
package com.example.dbdwiki.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.example.dbdwiki.MainActivity;
import com.example.dbdwiki.R;

public class WelcomeFragment extends Fragment {

    private WelcomeViewModel mViewModel;

    private Button btnWelcomeLogin;
    private Button btnWelcomeSignup;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    /**
     * The casts require MainActivity as the host; any other activity throws ClassCastException
     * here. The hiding happens before the layout is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Bloqueamos el menú
        ((MainActivity) getActivity()).lockDrawer();
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        return inflater.inflate(R.layout.welcome_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(WelcomeViewModel.class);

        configView();
    }

    /**
     * Restores the action bar hidden in onCreateView, so the next screen has it back.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((MainActivity) getActivity()).getSupportActionBar().show();
    }

    private void configView() {
        initializeComponents();

        registerListeners();
    }

    /**
     * The buttons are found through the activity, so the welcome layout must already be attached.
     */
    private void initializeComponents() {
        btnWelcomeLogin = getActivity().findViewById(R.id.btnWelcomeLogin);
        btnWelcomeSignup = getActivity().findViewById(R.id.btnWelcomeSignup);
    }

    private void registerListeners() {
        btnWelcomeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controller comes from the activity's nav_host_fragment, not from this
                // fragment's view.
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.loginFragment);
            }
        });

        btnWelcomeSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.registerFragment);
            }
        });
    }

}
