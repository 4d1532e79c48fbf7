package com.example.dbdwiki;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.dbdwiki.ui.RetrofitClient;
import com.example.dbdwiki.ui.login.LoginFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Retrofit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the system does, against the stand-in backend of stubs/, and waits for its
 * screens the way a user would.
 */
public final class App {

    private static int users;
    private static Retrofit online;

    private App() {
    }

    /** Starts the stand-in once for the whole JVM and points the app at it. */
    private static void backend() {
        if (System.getProperty("dbdwiki.url") == null) {
            try {
                System.setProperty("dbdwiki.url", backend.StubBackend.start(0));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * While on, the Retrofit service of each screen created from then on sends its calls to a port
     * where nothing listens, as with no network; off gives the next screens the backend again.
     */
    public static void offline(boolean on) {
        try {
            Field field = RetrofitClient.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            RetrofitClient.getApiService();
            if (on) {
                online = (Retrofit) field.get(null);
                int port;
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
                field.set(null, online.newBuilder().baseUrl("http://localhost:" + port + "/").build());
            } else {
                field.set(null, online);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The body of a GET on the backend, or null when it answers an error. */
    public static String get(String path) {
        return call("GET", path, null);
    }

    /** Sends a JSON body to the backend; gives the answer's body, or null when it is an error. */
    public static String post(String path, String json) {
        return call("POST", path, json);
    }

    private static String call(String method, String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("dbdwiki.url") + path).openConnection();
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Registers a new user through the app, from the welcome or the login screen, and gives its
     * name; its e-mail is name@correo.es and its password secreto1. Ends on the login screen.
     */
    public static String register(MainActivity activity) {
        String usuario = "usuario" + (++users) + "x" + System.nanoTime() % 100000;
        click(activity, activity.findViewById(R.id.btnWelcomeSignup) != null ? R.id.btnWelcomeSignup : R.id.btnRegis);
        type(activity, R.id.tietSignupUsuario, usuario);
        type(activity, R.id.tietSignupEmail, usuario + "@correo.es");
        type(activity, R.id.tietSignupPassword, "secreto1");
        click(activity, R.id.btnSignupRegistrarse);
        waitFor("the login screen", () -> screen(activity) instanceof LoginFragment);
        return usuario;
    }

    /** Logs in from the login screen. */
    public static void login(MainActivity activity, String usuario, String password) {
        type(activity, R.id.tietLoginUsuario, usuario);
        type(activity, R.id.tietLoginPassword, password);
        click(activity, R.id.btnLoginIniciarSesion);
    }

    /** Registers a new user and logs in with it. */
    public static String loggedIn(MainActivity activity) {
        String usuario = register(activity);
        login(activity, usuario, "secreto1");
        waitFor("the logged-in user", () -> usuario.equals(LoginFragment.idUsuario));
        return usuario;
    }

    public static MainActivity start() {
        backend();
        forgetSnackbars();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Robolectric drops the main looper's messages between tests, so the library's snackbar queue,
     * one per JVM, may still hold a snackbar of an earlier test whose end never comes. The first
     * snackbar of the next test would wait behind it, and a waiting snackbar is only weakly held:
     * it may be collected and never shown.
     */
    private static void forgetSnackbars() {
        try {
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method instance = manager.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            Object queue = instance.invoke(null);
            for (String name : new String[] {"currentSnackbar", "nextSnackbar"}) {
                Field field = manager.getDeclaredField(name);
                field.setAccessible(true);
                field.set(queue, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper has due, and lets 50 ms of its clock pass for frames. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the network threads answer until the condition holds, for ten seconds at most. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle();
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** The fragment that the main navigation host shows. */
    public static Fragment screen(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Selects a tab, as tapping it does. */
    public static void tab(MainActivity activity, int tabs, int position) {
        ((TabLayout) activity.findViewById(tabs)).getTabAt(position).select();
        idle();
    }

    /** Opens a destination of the drawer's menu, as tapping it does. */
    public static void drawer(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The text of the snackbar that shows now, or null when none does. */
    public static String snackbar(MainActivity activity) {
        return text(activity, com.google.android.material.R.id.snackbar_text);
    }

    /** Whether the latest dialog, a screen's progress one, still shows. */
    public static boolean loading() {
        return ShadowDialog.getLatestDialog().isShowing();
    }

    public static String text(MainActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    private static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    public static void type(MainActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    public static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }
}
