/*
 * Checks the app's first screen. After App.start, the welcome screen shows a login button labelled
 * "Iniciar sesión" and a sign-up button. Tapping login makes the login fragment the current
 * destination of the main navigation controller, and its user field exists.
 */
package com.example.dbdwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.navigation.Navigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Test
    public void startsOnWelcomeAndItsLoginButtonOpensLogin() {
        MainActivity activity = App.start();
        assertEquals("Iniciar sesión", App.text(activity, R.id.btnWelcomeLogin));
        assertNotNull(activity.findViewById(R.id.btnWelcomeSignup));

        App.click(activity, R.id.btnWelcomeLogin);

        // Asserts the destination of the navigation graph rather than only the visible views, so
        // reaching another screen that happened to contain the same field would fail.
        assertEquals(R.id.loginFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertNotNull(activity.findViewById(R.id.tietLoginUsuario));
    }
}
