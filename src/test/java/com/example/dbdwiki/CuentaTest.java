/*
 * Robolectric tests of the account flow: registering, logging in, saved credentials, the profile
 * edit, logging out, deleting the account, the no-connection alert, SessionManager and the limits
 * on the form fields. Two pieces of state are shared with the app: the static
 * LoginFragment.idUsuario, which holds the logged-in user name, and the "datos" preferences, which
 * keep the saved user name and password. Results on the backend are checked through App.get on the
 * user's profile path, which gives null once the user is gone. Most tests first register a fresh
 * user through App.register and then act as that user.
 */
package com.example.dbdwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.example.dbdwiki.ui.SessionManager;
import com.example.dbdwiki.ui.login.LoginFragment;
import com.example.dbdwiki.ui.personajes.PersonajesFragment;
import com.example.dbdwiki.ui.register.RegisterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // idUsuario is static and so outlives a single test; clearing it before the activity
        // starts makes each test begin logged out.
        LoginFragment.idUsuario = null;
        activity = App.start();
    }

    private SharedPreferences datos() {
        // The preferences file read for the saved credentials under the keys "usuario" and
        // "password".
        return activity.getSharedPreferences("datos", Context.MODE_PRIVATE);
    }

    /** Registers and logs in a new user, then opens the profile from the drawer. */
    private String abrirPerfil() {
        String usuario = App.loggedIn(activity);
        App.drawer(activity, R.id.perfilFragment);
        // Waiting until the name field holds the user makes sure the profile has been loaded
        // before the test edits or reads it.
        App.waitFor("the profile", () -> usuario.equals(App.text(activity, R.id.cambiarNombre)));
        return usuario;
    }

    /** The alert of no connection that shows now, if any. */
    private Dialog alerta() {
        // Goes through every dialog shown so far, skips those already closed and keeps the one
        // titled with the no-connection text; null means no such alert is on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && "¡No tienes internet!".equals(App.text(dialog, cn.pedant.SweetAlert.R.id.title_text))) {
                return dialog;
            }
        }
        return null;
    }

    private void confirmar(Dialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // One second of simulated time on the main looper lets the dismissal and whatever it posts
        // run before the test checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void registerCreatesTheUserAndShowsLogin() {
        String usuario = App.register(activity);
        // The profile text must contain the address built from the user name, which shows that the
        // backend has stored the new user.
        assertTrue(App.get("android/perfil/" + usuario).contains(usuario + "@correo.es"));
    }

    @Test
    public void loginWithWrongPasswordShowsErrorAndClearsSavedCredentials() {
        String usuario = App.register(activity);
        // A stale password is stored first, so the test can see that a failed login overwrites it
        // rather than just leaving it unset.
        datos().edit().putString("password", "antigua").apply();
        App.login(activity, usuario, "incorrecta");
        App.waitFor("the error", () -> "Usuario o contraseña incorrectos.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(LoginFragment.idUsuario);
        // The expected value is an empty string, not null: the key stays in the file with its
        // value cleared.
        assertEquals("", datos().getString("password", null));
    }

    @Test
    public void loginStoresCredentialsSetsTheUserAndGoesBack() {
        String usuario = App.register(activity);
        App.login(activity, usuario, "secreto1");
        App.waitFor("the logged-in user", () -> usuario.equals(LoginFragment.idUsuario));
        // After a successful login the app goes back to the screen it came from, which here is the
        // register screen.
        App.waitFor("the previous screen", () -> App.screen(activity) instanceof RegisterFragment);
        assertEquals(usuario, datos().getString("usuario", null));
        assertEquals("secreto1", datos().getString("password", null));
    }

    @Test
    public void savedCredentialsLogInByThemselves() {
        String usuario = App.register(activity);
        App.drawer(activity, R.id.nav_personajes);
        // The credentials are written straight into the preferences, so opening the profile has to
        // log in with them and with nothing typed.
        datos().edit().putString("usuario", usuario).putString("password", "secreto1").apply();

        App.drawer(activity, R.id.perfilFragment);

        App.waitFor("the automatic log in", () -> usuario.equals(LoginFragment.idUsuario));
    }

    @Test
    public void registerRefusedByTheBackendKeepsTheFormAndSaysSo() {
        String usuario = App.register(activity);
        // The same user name and address are registered a second time, and the backend is expected
        // to refuse them.
        App.click(activity, R.id.btnRegis);
        App.type(activity, R.id.tietSignupUsuario, usuario);
        App.type(activity, R.id.tietSignupEmail, usuario + "@correo.es");
        App.type(activity, R.id.tietSignupPassword, "secreto1");
        App.click(activity, R.id.btnSignupRegistrarse);

        App.waitFor("the refusal", () -> "No se ha podido registrar, prueba con otro usuario o email.".equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be hidden after the refusal, and the form must stay on screen.
        assertFalse(App.loading());
        assertTrue(App.screen(activity) instanceof RegisterFragment);
    }

    @Test
    public void loginThatCannotFinishHidesTheDialogAndSaysSo() {
        String usuario = App.register(activity);
        // The profile is opened while offline and the connection comes back right after; the test
        // then expects a new login screen on which logging in fails with the general message.
        App.offline(true);
        App.drawer(activity, R.id.perfilFragment);
        App.offline(false);
        App.waitFor("a new login screen", () -> App.screen(activity) instanceof LoginFragment);
        App.login(activity, usuario, "secreto1");
        App.waitFor("the failure", () -> "No se ha podido iniciar sesión.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.loading());

        // Logged in, but the lookup of the user's id answers an error.
        ShadowToast.reset();
        App.click(activity, R.id.btnRegis);
        // The second user's name contains a space and is built from the first one, so it cannot
        // clash with users from other runs.
        App.type(activity, R.id.tietSignupUsuario, "ana " + usuario);
        App.type(activity, R.id.tietSignupEmail, "ana." + usuario + "@correo.es");
        App.type(activity, R.id.tietSignupPassword, "secreto1");
        App.click(activity, R.id.btnSignupRegistrarse);
        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);
        App.login(activity, "ana " + usuario, "secreto1");
        App.waitFor("the failure", () -> "No se ha podido iniciar sesión.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.loading());
        // A login that does not complete must leave no user id set.
        assertNull(LoginFragment.idUsuario);
    }

    @Test
    public void profileWithoutUserGoesToLoginAndWithOneShowsItsData() {
        App.drawer(activity, R.id.perfilFragment);
        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);

        String usuario = abrirPerfil();
        assertEquals(usuario, App.text(activity, R.id.nomUsuPerfil));
        assertEquals(usuario + "@correo.es", App.text(activity, R.id.cambiarEmail));
    }

    @Test
    public void profileChangeIsSavedAndATakenNameIsRefused() {
        String otro = App.register(activity);
        String usuario = abrirPerfil();

        // The name chosen belongs to another user who already exists, so the save is expected to
        // be refused.
        App.type(activity, R.id.cambiarNombre, otro);
        App.type(activity, R.id.cambiarPass, "nueva123");
        App.click(activity, R.id.btnGuardar);
        App.waitFor("the refusal", () -> "El usuario ya existe, prueba con otro.".equals(App.snackbar(activity)));
        // The refused change leaves the session under the old name.
        assertEquals(usuario, LoginFragment.idUsuario);
        // The refusal reloads the form from the backend, which empties the password. Its message
        // goes first: a snackbar queued behind another is only weakly held, and may be collected.
        App.waitFor("the reloaded form", () -> App.text(activity, R.id.cambiarPass).isEmpty() && App.snackbar(activity) == null);

        App.type(activity, R.id.cambiarNombre, usuario + "b");
        App.type(activity, R.id.cambiarPass, "nueva123");
        App.click(activity, R.id.btnGuardar);
        App.waitFor("the confirmation", () -> "Cambios realizados correctamente.".equals(App.snackbar(activity)));
        // The session follows the new name, the backend stores the new password under it, and the
        // old name no longer has a profile.
        assertEquals(usuario + "b", LoginFragment.idUsuario);
        assertTrue(App.get("android/perfil/" + usuario + "b").contains("nueva123"));
        assertNull(App.get("android/perfil/" + usuario));
    }

    @Test
    public void profileSaveWithoutNetworkHidesTheDialogAndSaysSo() {
        App.loggedIn(activity);
        App.offline(true);
        App.drawer(activity, R.id.perfilFragment);
        App.offline(false);
        // The profile counts as loaded once the name field is filled, after the connection is
        // back.
        App.waitFor("the profile", () -> !App.text(activity, R.id.cambiarNombre).isEmpty());
        App.type(activity, R.id.cambiarPass, "nueva123");
        App.click(activity, R.id.btnGuardar);
        App.waitFor("the failure", () -> "No se han podido guardar los cambios.".equals(App.snackbar(activity)));
        assertFalse(App.loading());
    }

    @Test
    public void logoutClearsTheSessionAndShowsCharacters() {
        abrirPerfil();
        App.click(activity, R.id.btnCerrarSesion);
        // Logging out is checked right after the click with no wait, so the session is expected to
        // be cleared at once, with the saved values emptied to "".
        assertNull(LoginFragment.idUsuario);
        assertEquals("", datos().getString("usuario", null));
        assertEquals("", datos().getString("password", null));
        assertTrue(App.screen(activity) instanceof PersonajesFragment);
    }

    @Test
    public void deleteAccountRemovesTheUserAndEndsOnLogin() {
        String usuario = abrirPerfil();
        App.click(activity, R.id.btnBaja);
        // The latest dialog is the confirmation shown after tapping btnBaja; confirming it deletes
        // the account.
        confirmar(ShadowDialog.getLatestDialog());

        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);
        assertNull(LoginFragment.idUsuario);
        assertEquals("", datos().getString("usuario", null));
        assertNull(App.get("android/perfil/" + usuario));
    }

    @Test
    public void offlineShowsTheAlertAndRetryingResumesTheChecks() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network to null makes the app see no connection, which should bring
        // up the alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        App.waitFor("the alert", () -> alerta() != null);
        Dialog primera = alerta();

        confirmar(primera);
        assertFalse(primera.isShowing());
        // After confirming, a later check must show a new alert object, which shows that
        // confirming starts the checks again and does not end them.
        App.waitFor("the next check's alert", () -> alerta() != null && alerta() != primera);
    }

    @Test
    public void aDestroyedActivityStopsCheckingTheConnection() {
        // A second activity is built just to be destroyed, apart from the one set up for every
        // test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        App.idle();
        MainActivity vieja = controller.get();
        controller.pause().stop().destroy();
        // Clearing the shown dialogs leaves only those opened after the destruction to be checked.
        ShadowDialog.reset();
        ConnectivityManager connectivity = (ConnectivityManager) vieja.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Waits 1.5 seconds of real time so that checks still running would have time to show a
        // dialog.
        long fin = System.currentTimeMillis() + 1500;
        App.waitFor("three rounds of checks", () -> System.currentTimeMillis() > fin);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // No dialog shown after destruction may have the destroyed activity as its base
            // context.
            assertFalse(((ContextWrapper) dialog.getContext()).getBaseContext() == vieja);
        }
    }

    @Test
    public void sessionManagerKeepsAndClearsTheSession() {
        SessionManager sesion = new SessionManager(activity);
        assertFalse(sesion.isUserLoggedIn());

        sesion.createUserLoginSession(7, "ana", "ana@correo.es", "secreto1", "foto.png");
        // A second SessionManager reads the same details, so the session is stored and not only
        // kept in the first object.
        HashMap<String, String> datos = new SessionManager(activity).getUserDetails();
        assertTrue(sesion.isUserLoggedIn());
        assertEquals(7, sesion.getUserId());
        assertEquals("ana", datos.get(SessionManager.KEY_USUARIO));
        assertEquals("ana@correo.es", datos.get(SessionManager.KEY_EMAIL));
        assertEquals("secreto1", datos.get(SessionManager.KEY_PASSWORD));
        assertEquals("foto.png", datos.get(SessionManager.KEY_FOTO));

        sesion.logoutUser();
        assertFalse(sesion.isUserLoggedIn());
        // After logging out, the user name is no longer among the details.
        assertNull(sesion.getUserDetails().get(SessionManager.KEY_USUARIO));
    }

    @Test
    public void fieldLimitsHoldAtTheirEdges() {
        App.click(activity, R.id.btnWelcomeSignup);
        View registrarse = activity.findViewById(R.id.btnSignupRegistrarse);
        // At the edges, user name and email are accepted up to 55 characters, the password from 6
        // to 200 characters, and an empty user name disables the button; for example, a
        // 201-character or a 5-character password disables it.
        App.type(activity, R.id.tietSignupUsuario, "a".repeat(55));
        App.type(activity, R.id.tietSignupEmail, "b".repeat(55));
        App.type(activity, R.id.tietSignupPassword, "c".repeat(6));
        assertTrue(registrarse.isEnabled());
        App.type(activity, R.id.tietSignupPassword, "c".repeat(200));
        assertTrue(registrarse.isEnabled());
        App.type(activity, R.id.tietSignupPassword, "c".repeat(201));
        assertFalse(registrarse.isEnabled());
        App.type(activity, R.id.tietSignupPassword, "c".repeat(5));
        assertFalse(registrarse.isEnabled());
        App.type(activity, R.id.tietSignupPassword, "c".repeat(6));
        App.type(activity, R.id.tietSignupUsuario, "a".repeat(56));
        assertFalse(registrarse.isEnabled());
        App.type(activity, R.id.tietSignupUsuario, "");
        assertFalse(registrarse.isEnabled());
        App.type(activity, R.id.tietSignupUsuario, "a");
        App.type(activity, R.id.tietSignupEmail, "b".repeat(56));
        assertFalse(registrarse.isEnabled());

        // The login form has the same limits, checked with a 55-character user name and passwords
        // of 6, 5, 201 and 200 characters.
        App.drawer(activity, R.id.perfilFragment);
        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);
        View iniciar = activity.findViewById(R.id.btnLoginIniciarSesion);
        App.type(activity, R.id.tietLoginUsuario, "a".repeat(55));
        App.type(activity, R.id.tietLoginPassword, "c".repeat(6));
        assertTrue(iniciar.isEnabled());
        App.type(activity, R.id.tietLoginPassword, "c".repeat(5));
        assertFalse(iniciar.isEnabled());
        App.type(activity, R.id.tietLoginPassword, "c".repeat(201));
        assertFalse(iniciar.isEnabled());
        App.type(activity, R.id.tietLoginPassword, "c".repeat(200));
        App.type(activity, R.id.tietLoginUsuario, "a".repeat(56));
        assertFalse(iniciar.isEnabled());
        App.type(activity, R.id.tietLoginUsuario, "");
        assertFalse(iniciar.isEnabled());
    }
}
