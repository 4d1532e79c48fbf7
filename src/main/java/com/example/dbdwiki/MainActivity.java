/*
 * Hosts a toolbar and a navigation drawer wired to one navigation host, and warns the user with an
 * alert when there is no internet connection. onCreate forces night mode, builds the app bar setup
 * with five top-level destinations and starts a polling thread. That thread posts checkInternet to
 * the UI thread every 500 ms while isRunning is true. checkInternet clears isRunning before
 * showing its alert, and the alert's confirm button sets it again, so no further checks are posted
 * while the alert is up. lockDrawer and unlockDrawer set disableMenu and have the options menu
 * rebuilt.
 */
package com.example.dbdwiki;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so it outlives any single instance; onCreate overwrites it with the newest
     * MainActivity.
     */
    private static MainActivity mainActivityInstance;
    private DrawerLayout drawer;
    private Dialog dialogNoInternet;
    private AppBarConfiguration mAppBarConfiguration;
    private Thread noInternet;
    /**
     * Starts true; lockDrawer sets it false and unlockDrawer sets it back to true.
     */
    private boolean disableMenu = true;
    /**
     * Written on the UI thread and read by the polling thread; volatile makes each write visible
     * to that thread on its next loop.
     */
    private volatile boolean isRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so this activity is created in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        mainActivityInstance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // These five destinations count as top level, so they show the drawer icon instead of an
        // up arrow, and the icon opens drawerLayout.
        this.mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.perfilFragment, R.id.nav_personajes, R.id.nav_perks, R.id.nav_builds, R.id.loginFragment).setDrawerLayout(drawerLayout).build();
        // nav_host_fragment must be in activity_main, or findNavController throws.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, this.mAppBarConfiguration);
        // Tapping a drawer item navigates to the destination whose id matches the item's id.
        NavigationUI.setupWithNavController(navigationView, navController);
        initializeComponents();
    }

    private void initializeComponents() {
        hiloDaemonInternet();
    }

    // Background thread that checks the connection on the UI thread every 500 ms while no alert is showing
    private void hiloDaemonInternet() {
        this.dialogNoInternet = new Dialog(this);
        this.noInternet = new Thread(new Runnable() {
            @Override
            public void run() {
                // isRunning only pauses the checks; the thread ends with the activity, so it
                // keeps no destroyed activity alive.
                while (!MainActivity.this.isDestroyed()) {
                    if (MainActivity.this.isRunning) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A check posted just before the activity was destroyed shows
                                // no alert on it.
                                if (!MainActivity.this.isDestroyed()) {
                                    MainActivity.this.checkInternet();
                                }
                            }
                        });
                    }
                    try {
                        // An interrupt lands in the empty catch and the loop goes on, so only
                        // destruction of the activity ends the thread.
                        Thread.sleep(500L);
                    } catch (Exception e) {
                    }
                }
            }
        });
        this.noInternet.start();
    }

    private void checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both null and a
        // network not yet connected count as offline.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            // Cleared before show, so the polling thread stops posting checks while this alert is
            // visible.
            this.isRunning = false;
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("¡No tienes internet!").setContentText("Parece que El Ente no puede establecer conexión contigo. Asegúrate de que estás conectado a la red.").setConfirmText("Intentar de nuevo").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    // Resumes polling: if still offline, a check within about 500 ms raises a new
                    // alert.
                    MainActivity.this.isRunning = true;
                    sDialog.dismissWithAnimation();
                }
            }).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to the default up handling when the navigation graph does not handle up.
        return NavigationUI.navigateUp(navController, this.mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    public void lockDrawer() {
        this.disableMenu = false;
        invalidateOptionsMenu();
    }

    public void unlockDrawer() {
        this.disableMenu = true;
        invalidateOptionsMenu();
    }

    /**
     * Removes all child views of the given group; null does nothing.
     */
    public void initializeFragment(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }
}
